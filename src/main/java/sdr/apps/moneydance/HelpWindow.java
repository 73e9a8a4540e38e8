/*
 * Shows a fixed block of plain-text help in a read-only AWT frame and removes the frame when the
 * user closes it. The constructor builds the window around one text area filled from the static
 * HELP_TEXT string and sizes it. It does not make the window visible, so whoever creates it must
 * show it. Window events are switched on in the constructor so that processEvent, an override
 * rather than a registered listener, sees the close request. Nothing in this class changes the
 * help text.
 */
package sdr.apps.moneydance;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowEvent;

/**
 * Help window class, displays general help
 */
public class HelpWindow
	extends Frame
{
	/**
	 * Create new help window
	 */
	public HelpWindow() {
		// The string passed to the Frame constructor becomes the title bar text.
		super("Money-Dance Help");
		// BorderLayout is set explicitly so the single text area added under the "Center"
		// constraint below takes all of the frame's space and grows with it when the window is
		// resized.
		setLayout(new BorderLayout());
		// 40 rows by 80 columns only sets the preferred size the text area reports; text beyond
		// that is reached through the TextArea's scroll bars rather than by growing the window.
		TextArea bpanel = new TextArea(40, 80);
		bpanel.setText(HELP_TEXT);
		// Read-only, so the user can select and copy the help but cannot alter what is displayed.
		bpanel.setEditable(false);
		// Background and foreground are fixed to black on white rather than left to the platform's
		// defaults for a non-editable area.
		bpanel.setBackground(Color.white);
		bpanel.setForeground(Color.black);
		// "Center" is the string value of BorderLayout.CENTER, so this is the same as adding with
		// that constant.
		add(bpanel, "Center");
		// addNotify creates the native peers for the frame and the text area before sizing.
		// Without a peer the text area cannot measure itself from its row and column counts, so
		// moving the setSize call above this would size the frame from an unmeasured component.
		addNotify();
		// Sizes the frame to what the layout asks for: the text area's measured 40x80 size plus
		// the frame's insets for the title bar and borders.
		setSize(getPreferredSize());
		// No WindowListener is registered here, so this mask is what lets window events reach
		// processEvent; without it, and with no listener added, the close box would do nothing.
		enableEvents(WindowEvent.WINDOW_EVENT_MASK);
	}

	// close window if user clicks close
	public void processEvent(AWTEvent e) {
		// Only WINDOW_CLOSING is acted on; other event ids, such as iconifying or the
		// WINDOW_CLOSED that dispose can produce, pass straight to the superclass.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Hiding first takes the window off screen; dispose then releases the native
			// resources, and AWT recreates peers if the same object is shown again.
			setVisible(false);
			dispose();
		}
		// Called for every event, closing included, so the superclass still dispatches to
		// processWindowEvent and to any listeners that other code registered on this frame.
		super.processEvent(e);
	}

	/**
	 * Big String containing the help text for the help window
	 */
	public static String HELP_TEXT=
"\n" +
"Getting Started:\n" +
"================\n" +
"To create an account select the \"File\"->\"New Account\" menu\n" +
"item from the main window.  Once you have created an account, \n" +
"that account is opened in the main window so that you can\n" +
"begin adding transactions.\n" +
"\n" +
"Adding Transactions:\n" +
"====================\n" +
"To add a transaction choose the \"Transaction\"->\"New\" menu item from\n" +
"the main window.  This will enable the edit fields so that you can enter\n" +
"the transaction information.  Clicking on the \"Record\" button will add\n" +
"the transaction to the account, clicking on the \"Cancel\" button will cancel\n" +
"the creation of the new transaction.\n" +
"\n" +
"\n" +
"Editing Transactions:\n" +
"=====================\n" +
"Moneydance has several features to speed up the input of transactions.\n" +
"With new transactions the date defaults to the current date.  To change\n" +
"the date, you can either type in the date, or press the '+' or '-' keys\n" +
"to \"spin\" the date backward or forward.  Try it, it's fun..\n" +
"\n" +
"Moneydance eases the entry of common transactions with the \"auto-\n" +
"completion\" feature.  When entering the description for a new transaction,\n" +
"Moneydance fills in the rest of the description as you type based on previous\n" +
"transactions with similar descriptions.  If you hit 'tab' to move to the next\n" +
"field on an auto-completed entry the rest of the transaction is automatically\n" +
"filled in for you.\n" +
"\n" +
"When editing transactions, you will probably want to create some\n" +
"categories for your transactions.  These can be used later to\n" +
"provide reports and graphs for your spending and income.  If the\n" +
"predefined categories aren't enough for you, select the \"Tools\"->\n" +
"\"Edit Categories\" menu item.  This will show a window that allows\n" +
"you to modify existing categories as well as create new ones.\n" +
"\n" +
"\n" +
"Saving Your Work:\n" +
"=================\n" +
"All of your open accounts are automatically saved when you close\n" +
"Moneydance.  However, for good measure you can also select the\n" +
"Account->Save menu item to save the current account. \n" +
"\n" +
"\n" +
"Balancing Your Accounts:\n" +
"========================\n" +
"When you get your bank or credit card statement you can easily balance\n" +
"your account against it with the Reconciler tool.  To start the tool\n" +
"first open the account you wish to balance, then select the \n" +
"Account->Reconcile menu item.  This will bring up a window with your\n" +
"current cleared balance and a field where you can enter your ending\n" +
"statement balance.  Entering the information and clicking the \"OK\" \n" +
"button will bring up the main reconciliation window.\n" +
"\n" +
"In the reconcilation window you can systematically mark transactions\n" +
"as cleared as you identify them in your statement.  To mark or unmark a\n" +
"transaction, just click on it in the list of transactions.  Debit\n" +
"transactions are in a list on the left side, and credit transactions\n" +
"are in a list on the right side.  Below the credits list are the current\n" +
"cleared balance, target balance, and difference between the target and\n" +
"current cleared balance.  As you select transactions in the reconciliation\n" +
"window, they are marked as having \"semi-cleared\" (or \"Reconciling\")\n" +
"status.  This just means that they are in the process of being reconciled.\n" +
"Your account is reconciled properly when the current balance indicator is\n" +
"equals to the target balance indicator.  When you are finished, click the\n" +
"\"Done\" button to make all the \"semi-cleared\" transactions change to \n" +
"\"cleared\" transactions.  To abort the reconcilation session, press\n" +
"the \"Cancel\" button.\n" +
"\n" +
"\n" +
"Graphing an Account:\n" +
"====================\n" +
"In order to get a visual representation of your accounts, you can use the\n" +
"custom account graphing tool.  This tool allows you to graph your financial\n" +
"data in many different ways.  To open the graphing tool you must first have\n" +
"open the account that you want to graph.  Once you have an account open,\n" +
"click on the \"Account\"->\"Graph...\" menu item.  This will bring up a\n" +
"window with a mostly blank background as well as a settings box in the\n" +
"bottom right hand corner.  You can use this box to select the data to\n" +
"graph.  There are several steps you need to take to create a graph.\n" +
"\n" +
" 1) Select what type of values that you want to \"Graph By\":\n" +
"  Category\n" +
"    Selecting this value in the \"Graph By\" popup box allows you to graph\n" +
"    your transactions by category.  Choosing this item will populate the\n" +
"    \"Items to graph\" list with all of the different categories available\n" +
"    in the currently open register.\n" +
"  Recipient\n" +
"    Selecting this value will allow you to view your data by recipient\n" +
"    (or the value of the description field).  When this item is selected,\n" +
"    the \"Items to graph\" box will contain a list of all of the different\n" +
"    recipients/descriptions in the currently open register.\n" +
"  Transaction type/Check number\n" +
"    Selecting this value will allow you to view your data by the values\n" +
"    entered in the \"Check#\" field for each transaction.  Selecting this\n" +
"    item causes the \"Items to graph\" box to be populated with all of\n" +
"    the possible values for the check number field in your transactions.\n" +
"  Cleared status\n" +
"    Selecting this value allows you to view your transactions by their\n" +
"    cleared/uncleared/reconciling status.  All of the possible states\n" +
"    of a transaction will be listed in the \"Items to graph\" box.\n" +
"\n" +
" 2) Now you must select the data sets to graph from the \"Items to graph\"\n" +
"    list.  Each selected item will be shown as a different color in the\n" +
"    final graph.  The values in the \"Items to graph\" list may be \n" +
"    different depending on the selected value of the \"Graph by\" item.\n" +
" \n" +
" 3) Now select the \"Value to graph\" item.  This specifies what value\n" +
"    of the chosen data sets is to be graphed.  This can be \"Amount\", \n" +
"    \"Amount per transaction\", or \"Number of transactions\".  Selecting\n" +
"    \"Amount\" will cause the absolute value of the amounts of the \n" +
"    transactions to be graphed.  Selecting \"Number of transactions\"\n" +
"    will cause the number of transactions per grouping to be graphed.\n" +
"    Selecting \"Amount per transaction\" will cause the average amount\n" +
"    per transaction to be displayed for the specified grouping.\n" +
"\n" +
" 4) Now select how you want to group the data sets with the \"Group\n" +
"    by\" popup.  The options are \"None\", \"Day\", \"Week\",\n" +
"    \"Month\", and \"Year\".  Choosing \"None\" will graph the \n" +
"    value of each transaction in the data set.  Choosing any other\n" +
"    value will accumulate the transactions into one value for each \n" +
"    day, week, month, or year.\n" +
"\n" +
" 5) Select the date range for the transactions that you want to graph\n" +
"    using the \"Begin date\" or \"End date\" fields.  Using the + or - \n" +
"    keys in this field will \"spin\" the dates forward or backward.\n" +
"\n" +
" 6) Select the type of graph that you want to view.  The currently \n" +
"    available types of graph are \"Line\" and \"Pie\"\n" +
"\n" +
" 7) Lastly, click on the \"Update Graph\" button to draw the graph\n" +
"    with the given values on the graph canvas.\n" +
"\n" +
"\n" +
"";
}
