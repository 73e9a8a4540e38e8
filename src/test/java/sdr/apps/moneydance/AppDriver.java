package sdr.apps.moneydance;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Event;
import java.awt.Font;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import sdr.awt.SuperTable;

/**
 * Starts the app as its main method does, with user.home in a new temporary folder, and drives
 * its frames, menus and dialogs from the test thread. Each test class runs in its own JVM.
 */
public class AppDriver {

    public static Main main;
    public static MainFrame frame;
    public static File home;
    public static volatile Integer exitStatus;

    /** Points user.home at a temporary folder; extra files can then go in dataDir() before start. */
    public static File newHome() throws Exception {
        home = Files.createTempDirectory("ledger").toFile();
        System.setProperty("user.home", home.getPath());
        return home;
    }

    public static File dataDir() {
        return new File(home, ".moneydance");
    }

    /** Writes an account file into the data folder, as the app would find it at start. */
    public static void writeAccount(String name, String... lines) throws Exception {
        dataDir().mkdirs();
        Files.write(new File(dataDir(), name + ".reg").toPath(),
                (String.join("\n", lines) + "\n").getBytes("UTF-8"));
    }

    /** An mdv1 line: id, date, check#, description, category, cents, cleared flag, date2. */
    public static String mdv1(int id, String date, String checkNum, String description,
            String category, long cents, char cleared) throws Exception {
        long time = Common.dateFormatter.parse(date).getTime();
        return id + "\t" + time + "\t" + checkNum + "\t" + description + "\t" + category + "\t"
                + cents + "\t" + cleared + "\t" + time + "\t";
    }

    /** Opens an account from File > Open Account, as a user picks it. */
    public static RegisterPanel open(String name) throws Exception {
        for (int i = 0; i < frame.openMenu.getItemCount(); i++)
            if (frame.openMenu.getItem(i).getLabel().equals(name))
                fire(frame.openMenu.getItem(i));
        for (int i = 0; i < 100; i++) {
            idle();
            if (frame.getCurrentPanel() != null && frame.getCurrentPanel().getRegisterName().equals(name))
                return frame.getCurrentPanel();
            Thread.sleep(50);
        }
        throw new AssertionError("account not opened: " + name);
    }

    public static void start(String... args) throws Exception {
        if (home == null)
            newHome();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int status) {
                // only the app's own exits, which come from the event thread
                if (!EventQueue.isDispatchThread())
                    return;
                exitStatus = status;
                throw new SecurityException("exit trapped");
            }
        });
        Main.main(args);
        main = Common.controller;
        frame = main.getTopFrame();
        idle();
    }

    /** Closes every window that is still open. */
    public static void closeAll() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    /** Waits until the event queue has handled what was posted so far. */
    public static void idle() throws Exception {
        EventQueue.invokeAndWait(() -> {});
    }

    /** Fires a menu item or button as a click does, on the event thread, without waiting. */
    public static void fire(Object source, String command) {
        EventQueue.invokeLater(() -> {
            ActionEvent e = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command);
            if (source instanceof MenuItem)
                ((MenuItem)source).dispatchEvent(e);
            else
                ((Component)source).dispatchEvent(e);
        });
    }

    public static void fire(MenuItem item) {
        fire(item, item.getActionCommand());
    }

    public static void click(Container c, String label) {
        Button b = find(c, Button.class, label);
        if (b == null)
            throw new AssertionError("no button " + label);
        fire(b, label);
    }

    public static void check(Checkbox box, boolean state) throws Exception {
        EventQueue.invokeAndWait(() -> {
            box.setState(state);
            box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box,
                    state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        });
    }

    public static void setText(TextComponent field, String text) throws Exception {
        EventQueue.invokeAndWait(() -> field.setText(text));
    }

    /** Picks an item of a Choice as a user does, with the item event it sends. */
    public static void choose(Choice choice, String item) throws Exception {
        EventQueue.invokeAndWait(() -> {
            choice.select(item);
            choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
        });
    }

    private static long clickTime = 0;

    /** Clicks a row of a table, as the mouse does; the clicks are far apart, so none is a double. */
    public static void pick(SuperTable table, int row) throws Exception {
        clickTime += 5000;
        long when = clickTime;
        EventQueue.invokeAndWait(() -> table.paint(table.getGraphics()));
        EventQueue.invokeLater(() -> {
            int rh = table.getFontMetrics(new Font("timesRoman", Font.PLAIN, 12)).getHeight();
            int x = table.getInsets().left + 5;
            int y = table.getInsets().top + rh + 4 + row * rh + rh / 2;
            table.mouseDown(new Event(table, when, Event.MOUSE_DOWN, x, y, 0, 0), x, y);
        });
        idle();
    }

    /** One column of a table's rows, top to bottom. */
    public static String column(SuperTable table, int col) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < table.getItemCount(); i++)
            b.append(i > 0 ? "," : "").append(table.getItem(i)[col]);
        return b.toString();
    }

    /** All components of that type under c, in the order they were added. */
    public static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container)child, type));
        }
        return found;
    }

    /** The first component of that type under c whose label or text is the given one (any, if null). */
    public static <T extends Component> T find(Container c, Class<T> type, String label) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (label == null || label.equals(text(child))))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container)child, type, label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static String text(Component c) {
        if (c instanceof Button) return ((Button)c).getLabel();
        if (c instanceof Label) return ((Label)c).getText();
        if (c instanceof Checkbox) return ((Checkbox)c).getLabel();
        if (c instanceof TextComponent) return ((TextComponent)c).getText();
        return null;
    }

    /** All the label texts in a window, one a line. */
    public static String labels(Container c) {
        StringBuilder b = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof Label)
                b.append(((Label)child).getText()).append('\n');
            if (child instanceof Container)
                b.append(labels((Container)child));
        }
        return b.toString();
    }

    /** Waits for a showing window of that type and title (any title, if null). */
    public static <T extends Window> T waitFor(Class<T> type, String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()
                        && (title == null || title.equals(w instanceof Dialog ? ((Dialog)w).getTitle()
                            : ((java.awt.Frame)w).getTitle())))
                    return type.cast(w);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + title);
    }

    /** Waits for an alert and answers it with OK, returning its text. */
    public static String alert() throws Exception {
        AlertDialog d = waitFor(AlertDialog.class, null);
        String text = labels(d).trim();
        fire(d.okButton, "OK");
        waitGone(d);
        return text;
    }

    /** Waits for a question and answers it. */
    public static String answer(boolean yes) throws Exception {
        AskDialog d = waitFor(AskDialog.class, "Question");
        String text = labels(d).trim();
        fire(yes ? d.yesButton : d.noButton, yes ? "Yes" : "No");
        waitGone(d);
        return text;
    }

    /** Waits for a file dialog and answers it with a file, as a user picking it does. */
    public static void chooseFile(File file) throws Exception {
        FileDialog d = waitFor(FileDialog.class, null);
        EventQueue.invokeLater(() -> {
            d.setDirectory(file.getParent());
            d.setFile(file.getName());
            d.setVisible(false);
        });
        waitGone(d);
    }

    /** Waits for the app to call System.exit, which start() traps. */
    public static void waitExit() throws Exception {
        for (int i = 0; i < 100 && exitStatus == null; i++)
            Thread.sleep(50);
    }

    public static void waitGone(Window w) throws Exception {
        for (int i = 0; i < 200 && w.isShowing(); i++)
            Thread.sleep(50);
        idle();
    }

    public static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
