/*
 * Builds an AWT frame where the user picks data sets and options from a GraphDataSource and draws
 * them as a line or pie graph with a matching legend. The constructor lays out a graph area, a
 * legend panel and a control panel, then fills the choices from the source. Picking a data set
 * type refills the item list, and picking Pie disables grouping. The Update Graph button reads
 * every control, fetches one DataSet per selected item over the chosen dates and grouping, and
 * replaces both the graph and the legend with fresh panels; closing the window hides and disposes
 * it.
 */
package sdr.awt.graph;

import atk.awt.DateField;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Date;

import sdr.lang.StringUtils;

public class GraphControlWindow extends Frame
    implements ItemListener, ActionListener
{
	/**
	 * One GridBagLayout serves both the frame and controlPanel; it stores constraints per
	 * component, so each component gets its constraints set before it is added.
	 */
	GridBagLayout gridbag = new GridBagLayout();
	
	private Panel graphPanel = new Panel();
	private Panel legendPanel = new Panel();
	
	private Panel controlPanel = new Panel();
	private Choice dataSetTypeChoice = new Choice();
	/**
	 * Shows 6 rows and allows multiple selection; each selected name becomes one plotted series.
	 */
	private List dataSetList = new List(6, true);
	private Choice graphValueChoice = new Choice();
	private Choice graphTypeChoice = new Choice();
	private Choice groupByChoice = new Choice();
	private Checkbox threeDCheckbox = new Checkbox("3D Graph", true);
	private Checkbox showHelpCheckbox = new Checkbox("Show Balloons", true);
	private DateField beginDateField;
	private DateField endDateField;
	
	Button updateButton = new Button("Update Graph");

    GraphDataSource dataSource;
    
    public GraphControlWindow(String theme, GraphDataSource dataSource)
    {
        // theme is passed to Frame as the window title.
        super(theme);
        setLayout(gridbag);

        this.dataSource = dataSource;
        
        legendPanel.setLayout(new BorderLayout());
        graphPanel.setLayout(new BorderLayout());
        // Both date fields use the source's date format and start at the current date, so the
        // first update covers a single day unless the user edits them.
        beginDateField = new DateField(this.dataSource.getDefaultDateFormat());
        endDateField = new DateField(this.dataSource.getDefaultDateFormat());
        beginDateField.setDate(new Date());
        endDateField.setDate(new Date());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbc.gridy = 0;
        gbc.gridx = 0;
        // The graph area spans two rows and takes all spare width and height; the legend sits in
        // the top right cell, and the control panel sits below it with no extra height.
        gbc.gridheight = 2;
        gridbag.setConstraints(graphPanel, gbc);
        add(graphPanel);
        
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.gridx++;
        gbc.gridheight = 1;
        gridbag.setConstraints(legendPanel, gbc);
        legendPanel.setLayout(new BorderLayout());
        legendPanel.setBackground(Color.black);
        legendPanel.setForeground(Color.white);
        add(legendPanel);
        
	    gbc.gridy++;
	    gbc.weighty = 0;
	    controlPanel.setLayout(gridbag);
	    gridbag.setConstraints(controlPanel, gbc);
	    add(controlPanel);
	    
	    GridBagConstraints controlGbc = new GridBagConstraints();
	    controlGbc.gridy = 0;
	    controlGbc.gridx = 0;
	    // The left column of controls spans two grid cells, which lets the two checkboxes share
	    // one row, one cell each.
	    controlGbc.gridwidth = 2;
	    controlGbc.fill = GridBagConstraints.BOTH;
	    Label graphByLabel = new Label("Graph By:");
	    gridbag.setConstraints(graphByLabel, controlGbc);
	    controlPanel.add(graphByLabel);

	    controlGbc.gridy++;
	    controlGbc.anchor = GridBagConstraints.EAST;
	    gridbag.setConstraints(dataSetTypeChoice, controlGbc);
	    controlPanel.add(dataSetTypeChoice);
	    
        controlGbc.gridy++;
        controlGbc.anchor = GridBagConstraints.WEST;
        Label valueLabel = new Label("Value to Graph:");
        gridbag.setConstraints(valueLabel, controlGbc);
        controlPanel.add(valueLabel);

        controlGbc.gridy++;
        controlGbc.anchor = GridBagConstraints.EAST;
	    gridbag.setConstraints(graphValueChoice, controlGbc);
	    controlPanel.add(graphValueChoice);
        
        controlGbc.gridy++;
        controlGbc.anchor = GridBagConstraints.WEST;
        controlGbc.gridwidth = 1;
	    gridbag.setConstraints(threeDCheckbox, controlGbc);
	    controlPanel.add(threeDCheckbox);

	    controlGbc.gridx++;
        gridbag.setConstraints(showHelpCheckbox, controlGbc);
        controlPanel.add(showHelpCheckbox);
        
	    controlGbc.gridx = 0;
        controlGbc.gridy++;
        controlGbc.gridwidth = 2;
        Label beginDateLabel = new Label("Begin Date:");
        gridbag.setConstraints(beginDateLabel, controlGbc);
        controlPanel.add(beginDateLabel);

        controlGbc.gridy++;
        gridbag.setConstraints(beginDateField, controlGbc);
        controlPanel.add(beginDateField);
        
        controlGbc.gridy++;
        Label endDateLabel = new Label("End Date:");
        gridbag.setConstraints(endDateLabel, controlGbc);
        controlPanel.add(endDateLabel);

        controlGbc.gridy++;
        gridbag.setConstraints(endDateField, controlGbc);
        controlPanel.add(endDateField);
        
        // The second column starts at gridx 2, to the right of the two-cell left column.
        controlGbc.gridx += 2;
        controlGbc.gridy = 0;
        controlGbc.gridwidth = 1;
        Label itemsLabel = new Label("Items to Graph:");
        gridbag.setConstraints(itemsLabel, controlGbc);
        controlPanel.add(itemsLabel);

        controlGbc.gridy++;
        // The list takes four rows, so the label after it moves down by four.
        controlGbc.gridheight = 4;
        gridbag.setConstraints(dataSetList, controlGbc);
        controlPanel.add(dataSetList);
        
        controlGbc.gridy += 4;
        controlGbc.gridheight = 1;
        Label groupByLabel = new Label("Group By:");
        gridbag.setConstraints(groupByLabel, controlGbc);
        controlPanel.add(groupByLabel);
        
	    controlGbc.gridy++;
	    controlGbc.anchor = GridBagConstraints.EAST;
	    gridbag.setConstraints(groupByChoice, controlGbc);
	    controlPanel.add(groupByChoice);
        
	    controlGbc.gridy++;
	    controlGbc.anchor = GridBagConstraints.WEST;
        Label graphTypeLabel = new Label("Graph Type:");
        gridbag.setConstraints(graphTypeLabel, controlGbc);
        controlPanel.add(graphTypeLabel);

	    controlGbc.gridy++;
	    controlGbc.anchor = GridBagConstraints.EAST;
	    gridbag.setConstraints(graphTypeChoice, controlGbc);
	    controlPanel.add(graphTypeChoice);
	    
	    controlGbc.gridy++;
	    controlGbc.gridx = 0;
	    // The Update Graph button spans all three columns under both groups of controls.
	    controlGbc.gridwidth = 3;
	    controlGbc.gridheight = 1;
	    controlGbc.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(updateButton, controlGbc);
        controlPanel.add(updateButton);
        
        // An empty line graph fills the graph area until the first update replaces it.
        LineGraphPanel startingGraph = new LineGraphPanel(new Dimension(500, 350));
        graphPanel.add(startingGraph, BorderLayout.CENTER);
	    
        resetDataSourceValues();
	    
        //Handle window close
        this.addNotify();
        this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        
        //event listeners
        dataSetTypeChoice.addItemListener(this);
        graphTypeChoice.addItemListener(this);
        updateButton.addActionListener(this);

        //Set preferred size
        setSize(getPreferredSize());
    }

	private void resetDataSourceValues()
	{
		// Every choice is cleared before it is refilled, so calling this again does not duplicate
		// entries.
		dataSetTypeChoice.removeAll();
		dataSetList.removeAll();
		graphValueChoice.removeAll();
		
		graphTypeChoice.removeAll();
		// These labels are matched as strings in graphTypeSelected and updateGraph, so renaming
		// one here needs the same change there.
		graphTypeChoice.add("Line");
		graphTypeChoice.add("Pie");
		
		groupByChoice.removeAll();
		groupByChoice.add("None");
		groupByChoice.add("Day");
		groupByChoice.add("Week");
		groupByChoice.add("Month");
		groupByChoice.add("Year");
		
		// An AWT Choice selects its first added item, so dataSetTypeSelected fills the list for
		// the first type; with no types it finds no selection and leaves the list empty.
		String dataSetTypes[] = dataSource.getAvailableDataSetTypes();
		for(int i = 0; i < dataSetTypes.length; i++)
			dataSetTypeChoice.add(dataSetTypes[i]);
		dataSetTypeSelected();

		String graphValues[] = dataSource.getPossibleGraphValues();
		StringUtils.sortStringArray(graphValues);
		for(int i = 0; i < graphValues.length; i++)
			graphValueChoice.add(graphValues[i]);
	}
	
	protected void dataSetTypeSelected()
	{
		String selecteditem = dataSetTypeChoice.getSelectedItem();
		// The list is cleared before the null check, so a missing selection leaves it empty
		// instead of showing another type's items.
		dataSetList.removeAll();
		if(selecteditem == null)
			return;
		String dataSets[] = dataSource.getAvailableDataSets(selecteditem);
        StringUtils.sortStringArray(dataSets);
		for(int i = 0; i < dataSets.length; i++)
			dataSetList.add(dataSets[i]);
	}
	
	protected void graphTypeSelected()
	{
	    String selectedtype = graphTypeChoice.getSelectedItem();
	    if(selectedtype == null)
	        return;
	    // updateGraph always fetches a pie graph with GraphDataSource.ALL, so grouping has no
	    // effect there and is disabled.
	    if(selectedtype.equals("Pie"))
	    {
	        groupByChoice.setEnabled(false);
	    } else
	    {
	        groupByChoice.setEnabled(true);
	    }
	}

    public void itemStateChanged(ItemEvent evt)
    {
        if(evt.getSource() == dataSetTypeChoice)
        {
            dataSetTypeSelected();
        } else if(evt.getSource() == graphTypeChoice)
        {
            graphTypeSelected();
        }
    }
	
	/**
	 * Nothing changes, and the old graph stays, when no item is selected, either date field has no
	 * date, or no graph value exists.
	 */
	private void updateGraph()
	{
        GraphPanel panel;
	    String graphType = graphTypeChoice.getSelectedItem();
	    String graphValue = graphValueChoice.getSelectedItem();
	    String dsType = dataSetTypeChoice.getSelectedItem();
	    String dsNames[] = dataSetList.getSelectedItems();
	    Date beginDate = beginDateField.getDate();
	    Date endDate = endDateField.getDate();
	    if(dsNames.length <= 0 || beginDate == null || endDate == null
	        || graphValue == null)
	        return;
	    
	    String grouping = groupByChoice.getSelectedItem();
	    int dateRange;
	    // Pie always uses ALL; otherwise the grouping label maps to the matching GraphDataSource
	    // constant, and an unknown label falls back to NONE.
	    if(graphType.equals("Pie"))
	        dateRange = GraphDataSource.ALL;
	    else if(grouping.equals("None"))
	        dateRange = GraphDataSource.NONE;
	    else if(grouping.equals("Day"))
	        dateRange = GraphDataSource.DAY;
	    else if(grouping.equals("Week"))
	        dateRange = GraphDataSource.WEEK;
	    else if(grouping.equals("Month"))
	        dateRange = GraphDataSource.MONTH;
	    else if(grouping.equals("Year"))
	        dateRange = GraphDataSource.YEAR;
	    else
	        dateRange = GraphDataSource.NONE;
	    
	    // Only Pie gets a PieGraphPanel; Line, Bar and any other name get a LineGraphPanel.
	    if(graphType.equals("Bar"))
	        panel = new LineGraphPanel(new Dimension(500, 350));
        else if(graphType.equals("Pie"))
            panel = new PieGraphPanel(new Dimension(500, 350));
        else
            panel = new LineGraphPanel(new Dimension(500, 350));
        
        panel.setThreeD(threeDCheckbox.getState());
        panel.setBalloonHelpEnabled(showHelpCheckbox.getState());
        
	   	// The old panels are removed and the new ones laid out in their containers before any data
	   	// is added.
	   	graphPanel.removeAll();
	    graphPanel.add(panel, BorderLayout.CENTER);
	    graphPanel.validate();
	    graphPanel.doLayout();

	    KeyPanel keyPanel = new KeyPanel(new Dimension(250, 250));
        legendPanel.removeAll();
        legendPanel.add(keyPanel, BorderLayout.CENTER);
        legendPanel.validate();
        legendPanel.doLayout();

        // One ColorEnumerator per update hands out colors in order, and each series passes the
        // same color to the graph and to its legend entry, so the two match.
        ColorEnumerator colors = new ColorEnumerator();
        for(int i = 0; i < dsNames.length; i++)
        {
            // One fetch per selected name, all with the same type, dates, value and grouping.
            DataSet ds = dataSource.getDataSetByDateRange(dsType, dsNames[i],
                beginDate, endDate, graphValue, dateRange);
            Color color = colors.nextColor();
            panel.addDataSetGraph(ds, color);
            keyPanel.addKeyItem(new KeyItem(dsNames[i], ds, color));
        }
        // Rendering happens once, after every series is added.
        panel.renderGraph();
        keyPanel.renderKey();
	}
    
    public void actionPerformed(ActionEvent evt)
    {
        // Only the Update Graph button is registered, so other sources are ignored.
        if(evt.getSource() == updateButton)
            updateGraph();
    }    

    protected void processEvent(AWTEvent evt)
    {
        // super.processEvent runs first so any registered window listeners still get the event; on
        // WINDOW_CLOSING the frame is then hidden and its resources released.
        super.processEvent(evt);
        if(evt.getID() == WindowEvent.WINDOW_CLOSING)
        {
            setVisible(false);
            this.dispose();
            return;
        }
    }    
}
