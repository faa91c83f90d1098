package com.jalvovex.grid;

import com.jalvovex.common.utils.LicenseMgr;
import com.jalvovex.grid.editors.TreeListControlEditor;
import com.jalvovex.grid.editors.TreeListEditorBase;
import com.jalvovex.grid.enums.EditorMouseOpenType;
import com.jalvovex.grid.enums.SelectionType;
import com.jalvovex.grid.enums.TreeListElementType;
import com.jalvovex.grid.events.AfterEditEvent;
import com.jalvovex.grid.events.BeforeEditEvent;
import com.jalvovex.grid.events.CellValidationEvent;
import com.jalvovex.grid.events.ColumnEvent;
import com.jalvovex.grid.events.ColumnMoveListener;
import com.jalvovex.grid.events.EditEvent;
import com.jalvovex.grid.events.EditorKeyListener;
import com.jalvovex.grid.events.GroupEvent;
import com.jalvovex.grid.events.GroupMouseListener;
import com.jalvovex.grid.events.HoverElementEvent;
import com.jalvovex.grid.events.HoverElementListener;
import com.jalvovex.grid.events.RowExpandEvent;
import com.jalvovex.grid.events.RowExpandListener;
import com.jalvovex.grid.events.SortEvent;
import com.jalvovex.grid.events.SortListener;
import com.jalvovex.grid.events.TreeListEditorListener;
import com.jalvovex.grid.input.ElementResizeHandler;
import com.jalvovex.grid.input.KeyboardInputHandler;
import com.jalvovex.grid.input.MouseInputHandler;
import com.jalvovex.grid.internal.SelectionUtil;
import com.jalvovex.grid.internal.TreeElementUtil;
import com.jalvovex.grid.navigation.CellNavigationSettings;
import com.jalvovex.grid.render.TreeListRendererBase;
import com.jalvovex.grid.render.XPTreeListRenderer;
import com.jalvovex.grid.summary.SummarizerBase;
import com.jalvovex.grid.validation.CellValidator;
import com.jalvovex.grid.validation.EnValidationType;
import com.jalvovex.grid.validation.ErrorProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.swt.widgets.Widget;

/**
 * Class representing a grid
 */
public class TreeListView extends Canvas
{
	private static final int DEFAULT_ROWHEADER_WIDTH = 25;

	private static final int DEFAULT_ROW_HEIGHT = 26;
	public static final int DEFAULT_COLUMNHEADER_HEIGHT = 25;
	public static final int DEFAULT_COLUMNSPAN_HEIGHT = 25;
	public static final int DEFAULT_FILTERROW_LINEHEIGHT = 5;
	private static final int DEFAULT_FILTERROW_HEIGHT = 31;

	private static final int DRAG_UP = 0;
	private static final int DRAG_RIGHT = 1;
	private static final int DRAG_DOWN = 2;
	private static final int DRAG_LEFT = 3;

	private static final String DEFAULT_GROUPBOX_TEXT = "Drag a column header here to group by that column";

	private Point mousePosition = null;
	private Point mousePressPoint = null;
	private Slider vScroll, hScroll;

	/**
	 * Internal flag which is set while the widget is being disposed
	 */
	private boolean disposing = false;

	private int groupHeight = 23;

	private boolean showSummaryRow = false;
	private boolean showColumnHeader = true;
	private boolean showRowHeader = false;
	private boolean showGroupbox = false;
	private boolean allowSorting = true;
	private boolean allowColumnResize = true;
	private boolean allowRowResize = false;
	private boolean allowColumnReorder = true;
	private boolean allowEdit = false;

	private boolean columnMoving = false;
	private boolean columnMoveBefore = false;
	private boolean spanMoveBefore = false;

	private TreeListRendererBase renderer;
	private TreeListColumn hoverColumn = null;
	private TreeListRow hoverRow = null;
	private TreeListColumn currentDragColumn;
	private TreeListColumn columnMovingTo;
	private TreeListColumnSpan spanMovingTo;
	
	/**
	 * Hit data of the last mouse-down; mouse-opened editing reads it.
	 */
	HitTestData mouseDownHitTestData = null;
	TreeListRow rowDragging = null;

	//bounds
	private Rectangle groupBoxBounds;
	private Rectangle columnSpanBounds;
	private Rectangle summaryRowBounds;
	private Rectangle filterRowBounds;
	private Rectangle columnHeaderBounds;
	private Rectangle emptyColumnHeaderBounds;
	private Rectangle rowHeaderBounds;
	private Rectangle dataAreaBounds;

	private ElementResizeHandler resizeHandler;

	private TreeListRowCollection rows;
	// used for scrolling
	private int verticalOffset = 0;
	private int horizontalOffset = 0;

	private TreeListColumn treeColumn;

	private TreeListColumn sortColumn;

	// event listeners for rows
	private ArrayList<RowExpandListener> expandListeners;
	private ArrayList<SortListener> sortListeners;
	private ArrayList<TreeListEditorListener> editorListeners;
	private ArrayList<HoverElementListener> hoverListeners;
	private ArrayList<ColumnMoveListener> columnMoveListeners;
	private ArrayList<EditorKeyListener> editorKeyListeners;
	private ArrayList<GroupMouseListener> groupMouseListeners;
	private ArrayList<RowListener> rowListeners;

	// stores the currently visible rows used for painting
	private int rowsHeight;
	private ArrayList<TreeListRow> visibleRows = new ArrayList<TreeListRow>();
	private ArrayList<TreeListElement> visibleSelectedElements;
	private ArrayList<TreeListGroup> visibleGroups = null;

	/**
	 * Per-paint counters for the row walk; paintRows resets them before each pass.
	 */
	private int index = 0;
	private int lastY = 0;
	/**
	 * Keeps its value across paints; paintRowsRecursive relies on that when it links rows.
	 */
	private TreeListRow lastRow = null;

	private boolean alternateBackcolor;
	private ArrayList<TreeListColumn> groupingColumns;

	private TreeListGroupCollection groups;
	private TreeListElementCollection selectedElements;

	private SelectionType selectionType = SelectionType.Row;
	private boolean fullRowHighlight = false;
	private boolean selectOnRightClick = true;
	private boolean multiSelect = true;
	private boolean rangeSelect = true;
	private TreeListElement activeElement = null;

	private MouseInputHandler mouseInput;
	private KeyboardInputHandler keyboardInput;

	private TreeListControlEditor controlEditor;
	private boolean inEditMode = false;
	private boolean selectionVisible = false;
	private boolean showCellSelectionBorder = false;
	private boolean allowDragCopy = false;
	private SelectionRangeData selectionRange;
	private boolean dragCopyActive = false;
	private boolean selectionBorderActive = true;
	private Listener disposeListener;
	private Listener settingsListener;
	private Rectangle dragBounds;

	private TreeListColumnSpanCollection columnSpans;
	private ColumnSummarizerCollection summarizers = new ColumnSummarizerCollection();

	private int summaryRowHeight = 45;
	private int fixedColumnCount = 0;
	private int rowHeight = DEFAULT_ROW_HEIGHT;
	private String groupBoxText = "";

	private EditorMouseOpenType editorMouseOpenType = EditorMouseOpenType.DoubleClick;
	private CellNavigationSettings cellNavigationSettings = new CellNavigationSettings();
	private boolean editorOpenOnCellFocus = false;
	private boolean showFocusRectangleInEditMode = false;
	private boolean showFilterRow = false;

	private TreeListFilterRow filterRow = null;
	private ErrorProvider errorProvider = null;
	private CellValidator cellValidator = null;
	private EnValidationType validationType = EnValidationType.RowOnApplyEdit;
	
	
	private int columnHeaderHeight;
	private int spanHeaderHeight;
	private int rowHeaderWidth;
	private boolean treeMode;
	private Color backgroundColor;

	private TreeListColumnCollection columns;




	/**
	 * Creates the grid
	 * @param parent
	 * @param style
	 */
	public TreeListView(Composite parent, int style) 
	{
		// The style is filtered before the Canvas is created.
		super(parent, checkStyle(style));

		// The bounds exist from the start, so hit tests and getters never see null before the
		// first paint.
		initBounds();

		selectionRange = new SelectionRangeData();

		dragBounds = new Rectangle(0, 0, 0, 0);

		columnHeaderHeight = DEFAULT_COLUMNHEADER_HEIGHT;
		spanHeaderHeight = DEFAULT_COLUMNSPAN_HEIGHT;
		rowHeaderWidth = DEFAULT_ROWHEADER_WIDTH;
		groupBoxText = DEFAULT_GROUPBOX_TEXT;

		treeMode = true;

		setForeground( getDisplay().getSystemColor( SWT.COLOR_LIST_FOREGROUND ) );

		if( ( style & SWT.MULTI ) != 0 ) 
		{
			multiSelect = true;
		}

		vScroll = new Slider( this, SWT.VERTICAL );
		hScroll = new Slider( this, SWT.HORIZONTAL );

		columns = new TreeListColumnCollection( this );

		setRenderer( new XPTreeListRenderer() );
		resizeHandler = new ElementResizeHandler( this );

		expandListeners = new ArrayList<RowExpandListener>();
		sortListeners = new ArrayList<SortListener>();
		editorListeners = new ArrayList<TreeListEditorListener>();
		hoverListeners = new ArrayList<HoverElementListener>();
		columnMoveListeners = new ArrayList<ColumnMoveListener>();
		editorKeyListeners = new ArrayList<EditorKeyListener>();
		groupMouseListeners = new ArrayList<GroupMouseListener>();
		rowListeners = new ArrayList<RowListener>();

		selectedElements = new TreeListElementCollection( this );

		mouseInput = new MouseInputHandler( this );
		keyboardInput = new KeyboardInputHandler( this );

		rows = new TreeListRowCollection( this );
		groups = new TreeListGroupCollection( this );
		columnSpans = new TreeListColumnSpanCollection( this );
		filterRow = new TreeListFilterRow( this );

		// Listeners are attached after the scrollbars exist, since two of them are registered on
		// the sliders.
		createListeners();

		setDragDetect( false );

		errorProvider = new ErrorProvider( getDisplay() );

		LicenseMgr.check( getDisplay() );
	}


	/**
	 * adds a key code which opens the editor
	 * @param keyCode
	 */
	public void addEditorOpenKeyCode( int keyCode )
	{
		keyboardInput.addEditorOpenKeyCode( keyCode );
	}


	/**
	 * removes a key code which opens the editor
	 * @param keyCode
	 */
	public void removeEditorOpenKeyCode( int keyCode )
	{
		keyboardInput.removeEditorOpenKeyCode( keyCode );
	}


	/**
	 * Adds the listener to the collection of listeners who will be notified
	 * when the user changes the receiver's selection, by sending it one of the
	 * messages defined in the SelectionListener interface. widgetSelected is called
	 * when the user changes the selection. widgetDefaultSelected is called when
	 * default selection occurs in the control. e.g. on a Windows the default
	 * selection occurs when return or enter is pressed or when the selection
	 * is double-clicked On some platforms the message is sent when the operating
	 * system's list selection changes, on others it is only sent when the user
	 * selects an item.
	 * 
	 * @param listener
	 *            the listener which should be notified when the user changes the receiver's selection
	 */
	public void addSelectionListener( SelectionListener listener ) 
	{
		checkWidget();
		if( listener == null ) 
		{
			SWT.error( SWT.ERROR_NULL_ARGUMENT );
		}

		// Each event type gets its own TypedListener. removeSelectionListener passes the listener
		// itself, and SWT finds the wrapper that holds it.
		addListener( SWT.Selection, new TypedListener( listener ) );
		addListener( SWT.DefaultSelection, new TypedListener( listener ) );
	}


	/**
	 * Adds the listener to the collection of listeners who will be notified
	 * when a row is expanded or collapsed, by sending it one of the
	 * messages defined in the TreeListener interface.
	 * 
	 * @param listener
	 *            the listener which should be notified when a row is expanded or collapsed
	 */
	public void addTreeListener( TreeListener listener ) 
	{
		checkWidget();
		if( listener == null ) 
		{
			SWT.error( SWT.ERROR_NULL_ARGUMENT );
		}

		addListener( SWT.Expand, new TypedListener( listener ) );
		addListener( SWT.Collapse, new TypedListener( listener ) );
	}


	/**
	 * Removes the listener from the collection of listeners who will be notified
	 * when a row is expanded or collapsed.
	 * 
	 * @param listener
	 *            the listener which should no longer be notified
	 */
	public void removeTreeListener( TreeListener listener ) 
	{
		checkWidget();

		removeListener( SWT.Expand, listener );
		removeListener( SWT.Collapse, listener );
	}


	/**
	 * Removes the listener from the collection of listeners who will be notified
	 * when the receiver's selection changes.
	 * 
	 * @param listener
	 *            the listener which should no longer be notified
	 */
	public void removeSelectionListener( SelectionListener listener ) 
	{
		checkWidget();

		removeListener( SWT.Selection, listener );
		removeListener( SWT.DefaultSelection, listener );
	}

	/**
	 * Will notify listeners of a selection change
	 * 
	 * @param e
	 */
	private void fireSelectionNotify( MouseEvent e ) 
	{
		checkWidget();

		// Copies only the mouse fields into an untyped event for the Event overload.
		Event se = new Event();
		se.data = e.data;
		se.button = e.button;
		se.widget = this;
		se.x = e.x;
		se.y = e.y;
		se.stateMask = e.stateMask;

		fireSelectionNotify( se );
	}

	/**
	 * Will notify listeners of a selection change
	 * 
	 * @param e
	 */
	public void fireSelectionNotify( Event e ) 
	{
		checkWidget();

		Event se = new Event();
		se.data = e.data;
		se.button = e.button;
		se.character = e.character;
		se.widget = this;
		se.x = e.x;
		se.y = e.y;
		se.stateMask = e.stateMask;

		notifyListeners( SWT.Selection, se );
	}

	

	/**
	 * Must run after computeLayout and before rows are painted. It shrinks the data area by the
	 * horizontal bar's height so rows are clipped above it, and moves the summary row directly
	 * under the shrunken data area.
	 */
	private void adjustHorizScollbars()
	{
		checkWidget();

		// Columns wider than the data area need a horizontal bar.
		boolean horizVisibe = this.getColumns().getVisibleColumnsWidth() > dataAreaBounds.width;

		if( horizVisibe )
		{
			dataAreaBounds.height -= hScroll.getSize().y;
		}

		if( showSummaryRow )
		{
			summaryRowBounds.y = dataAreaBounds.y + dataAreaBounds.height;
		}
	}

	/**
	 * positions and adjusts the scrollbars
	 */
	private void adjustScrollbars() 
	{
		checkWidget();

		boolean horizVisibe = this.getColumns().getVisibleColumnsWidth() > dataAreaBounds.width;
		boolean vertVisible = this.rowsHeight > dataAreaBounds.height;

		if( vertVisible ) 
		{
			int horizY = ( hScroll != null && hScroll.getVisible() ) ? hScroll.getSize().y : 0;

			vScroll.pack();
			vScroll.setBounds( this.getClientArea().width - vScroll.getSize().x, columnHeaderBounds.y, vScroll.getSize().x, dataAreaBounds.height + summaryRowBounds.height + columnHeaderBounds.height + filterRowBounds.height );
			vScroll.setMinimum( 0 );
			// A Slider's largest selection is maximum minus thumb, so the thumb is added back. The
			// largest offset then equals the content height minus the real data area height.
			// Example: rowsHeight 1000, client height 400, header 25, visible hScroll 17, thumb 10
			// gives maximum 652 and largest selection 642. The data area is 400-25-17 = 358 high,
			// and 1000-358 = 642.
			vScroll.setMaximum( ( this.rowsHeight - this.getClientArea().height ) + columnHeaderBounds.height + groupBoxBounds.height + summaryRowBounds.height + columnSpanBounds.height + filterRowBounds.height + horizY + vScroll.getThumb() );
			vScroll.setVisible( true );
		}
		else 
		{
			if( vScroll != null ) 
			{
				vScroll.setVisible( false );
				// The offset is reset whenever the bar is hidden, so content that now fits is
				// never left scrolled out of view.
				verticalOffset = 0;
			}
		}

		if( horizVisibe ) 
		{
			hScroll.pack();

			int vertX = ( vScroll != null && vScroll.getVisible() ) ? vScroll.getSize().x : 0;

			hScroll.setBounds( 0, this.getClientArea().height - hScroll.getSize().y, dataAreaBounds.width + rowHeaderBounds.width - vertX, hScroll.getSize().y );
			hScroll.setVisible( true );
			hScroll.setMinimum( 0 );
			hScroll.setMaximum( ( this.getColumns().getVisibleColumnsWidth() - dataAreaBounds.width ) + rowHeaderWidth + vertX );
		}
		else 
		{
			if( hScroll != null ) 
			{
				hScroll.setVisible( false );
				// As with the vertical bar, hiding the horizontal bar resets the offset so the
				// columns start at their unscrolled position.
				horizontalOffset = 0;
			}
		}
	}

	/**
	 * Checks and ensures the required style parameters are set.
	 * 
	 * @param style
	 * @return
	 */
	private static int checkStyle( int style ) 
	{
		// Only styles the grid supports pass through. Double buffering is always added because
		// onPaint redraws the whole canvas on each paint.
		int mask = SWT.SINGLE | SWT.MULTI | SWT.CHECK | SWT.BORDER | SWT.NO_FOCUS | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT | SWT.VIRTUAL;
		int filteredStyle = style & mask;
		filteredStyle |= SWT.DOUBLE_BUFFERED;
		return filteredStyle;
	}

	/**
	 * adds a listener for when an element is hovered
	 * 
	 * @param listener
	 */
	public void addHoverElementListener( HoverElementListener listener ) 
	{
		checkWidget();

		hoverListeners.add( listener );
	}

	/**
	 * removes a listener for when an element is hovered
	 * 
	 * @param listener
	 */
	public void removeHoverElementListener( HoverElementListener listener ) 
	{
		checkWidget();
		hoverListeners.remove( listener );
	}

	/**
	 * adds a listener for when an column is moved
	 * 
	 * @param listener
	 */
	public void addColumnMoveListener( ColumnMoveListener listener ) 
	{
		checkWidget();
		columnMoveListeners.add( listener );
	}

	/**
	 * removes a listener for when an column is moved
	 * 
	 * @param listener
	 */
	public void removeColumnMoveListener( ColumnMoveListener listener ) 
	{
		checkWidget();
		columnMoveListeners.remove( listener );
	}

	
	/**
	 * adds a listener for keys in the editor control
	 * @param listener
	 */
	public void addEditorKeyListener( EditorKeyListener listener )
	{
		checkWidget();
		editorKeyListeners.add( listener );
	}
	
	
	/**
	 * removes a listener for keys in the editor control
	 * @param listener
	 */
	public void removeEditorKeyListener( EditorKeyListener listener )
	{
		checkWidget();
		editorKeyListeners.remove( listener );
	}
	

	/**
	 * adds a group mouse listener for down and mouse up events
	 * @param listener
	 */
	public void addGroupMouseListener( GroupMouseListener listener )
	{
		checkWidget();
		groupMouseListeners.add( listener );
	}
	
	
	/**
	 * removes a group mouse listener for down and up mouse events
	 * @param listener
	 */
	public void removeGroupMouseListener( GroupMouseListener listener )
	{
		checkWidget();
		groupMouseListeners.remove( listener );
	}
	

	/**
	 * adds a row listener
	 * @param listener
	 */
	public void addRowListener( RowListener listener )
	{
		checkWidget();
		rowListeners.add( listener );
	}
	
	
	/**
	 * removes a row listener
	 * @param listener
	 */
	public void removeRowListener( RowListener listener )
	{
		checkWidget();
		rowListeners.remove( listener );
	}
	
	
	/**
	 * fires and row empty event when the collection of rows is empty
	 */
	public void fireRowsEmpty()
	{
		if( rows.size() == 0 )
		{
			for( RowListener listener : rowListeners )
			{
				listener.rowsEmpty();
			}
		}
	}
	
	
	/**
	 * adds the specified editor listener to the grid
	 * @see TreeListEditorListener
	 * 
	 * @param listener
	 */
	public void addTreeListEditorListener( TreeListEditorListener listener ) 
	{
		checkWidget();

		editorListeners.add( listener );
	}

	/**
	 * removes the specified editor listener from the grid
	 * @see TreeListEditorListener
	 * 
	 * @param listener
	 */
	public void removeTreeListEditorListener( TreeListEditorListener listener ) 
	{
		checkWidget();

		editorListeners.remove( listener );
	}

	/**
	 * add an expand listener
	 * @see RowExpandListener
	 * 
	 * @param listener
	 */
	public void addRowExpandListener( RowExpandListener listener ) 
	{
		checkWidget();

		expandListeners.add( listener );
	}

	/**
	 * removes the expand listener
	 * @see RowExpandListener
	 * 
	 * @param listener
	 */
	public void removeRowExpandListener( RowExpandListener listener ) 
	{
		checkWidget();

		expandListeners.remove( listener );
	}

	/**
	 * adds a sort listener
	 * @see SortListener
	 * 
	 * @param listener
	 */
	public void addSortListener( SortListener listener )
	{
		checkWidget();

		sortListeners.add( listener );
	}

	/**
	 * removes the listener
	 * @see SortListener
	 * 
	 * @param listener
	 */
	public void removeSortListener( SortListener listener ) 
	{
		checkWidget();

		sortListeners.remove( listener );
	}


	/**
	 * Returns the background color, the list background system color if none is set.
	 */
	@Override
	public Color getBackground() 
	{
		checkWidget();

		if( backgroundColor == null ) 
		{
			// Without an explicit color, the list background system color is used.
			return getDisplay().getSystemColor( SWT.COLOR_LIST_BACKGROUND );
		}
		return backgroundColor;
	}

	/**
	 * Will set the Canvas background color.
	 */
	@Override
	public void setBackground( Color color ) 
	{
		checkWidget();

		backgroundColor = color;
		redraw();
	}

	
	/**
	 * sets whether the grid is shown as a tree
	 * @param treeMode
	 */
	public void setTreeMode( boolean treeMode )
	{
		checkWidget();
		
		this.treeMode = treeMode;
		redraw();
	}
	
	/**
	 * @return whether the grid is shown as a tree
	 */
	public boolean isTreeMode()
	{
		checkWidget();
		
		return treeMode;
	}
	
	
	/**
	 * 
	 * @return the defined columns
	 */
	public TreeListColumnCollection getColumns() 
	{
		checkWidget();

		return columns;
	}

	/**
	 * Hit test for screen coordinates
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public HitTestData hitTest( int x, int y ) 
	{
		checkWidget();
		HitTestData result = new HitTestData();

		// hit test columns
		if( columnSpanBounds != null && columnSpanBounds.contains( x, y ) )
		{
			for( TreeListColumn column : columns.getAll() )
			{
				if( column.getBounds().contains( x, y ) )
				{
					result.setElementType( TreeListElementType.ColumnHeader );
					result.setElement( column );
					return result;
				}
			}

			result.setElementType( TreeListElementType.ColumnSpan );
			result.setElement( null );
			return result;
		}

		if( groupBoxBounds.contains( x, y ) ) 
		{
			result.setElementType( TreeListElementType.GroupHeader );
			if( groupingColumns != null ) 
			{
				for( TreeListColumn column : groupingColumns ) 
				{
					if( column.getBounds().contains( x, y ) )
					{
						result.setElement( column );
						break;
					}
				}
			}
			else
			{
				result.setElement( null );
			}
		}

		// The later checks overwrite the result, so where areas overlap the data area test below
		// has the last word.
		if( isShowColumnHeader() && columnHeaderBounds.contains( x, y ) )
		{
			result.setRowIndex( -1 ); // means not available

			TreeListColumn column = getColumns().getColumnByXCoord( x - 3 );
			if( column != null ) 
			{
				result.setColIndex( column.getIndex() );
			}
			result.setElement( column );
			result.setElementType( TreeListElementType.ColumnHeader );
		}

		// rowheader
		if( isShowRowHeader() && rowHeaderBounds.contains( x, y ) )
		{
			result.setColIndex( -1 );
			findRowByY( x, y, result );

			result.setElementType( TreeListElementType.RowHeader );
		}

		// The bottom DEFAULT_FILTERROW_LINEHEIGHT pixels are the separator line and do not hit the
		// filter row. Example: filter row y 25, height 31 gives hits for y 25..50.
		if( filterRowBounds.contains( x, y ) && y < filterRowBounds.y + filterRowBounds.height - DEFAULT_FILTERROW_LINEHEIGHT )
		{
			findFilterRowByY( x, y, result );
			result.setElementType( TreeListElementType.Row );
		}

		if( dataAreaBounds.contains( x, y ) )
		{
			if( !isGrouped() )
			{
				findRowByY( x, y, result );

				result.setElementType( TreeListElementType.Row );
			}
			else
			{
				if( findGroupByY( x, y, result ) )
				{
					result.setElementType( TreeListElementType.Group );
				}
				else
				{
					findRowByY( x, y, result );
					result.setElementType( TreeListElementType.Row );
				}
			}
		}

		return result;
	}

	
	/**
	 * returns the filter row bounds
	 * @return
	 */
	public Rectangle getFilterRowBounds()
	{
		return filterRowBounds;
	}
	
	/**
	 * finds a filter row from its y coordinate
	 * @param x
	 * @param y
	 * @param result
	 */
	private void findFilterRowByY( int x, int y, HitTestData result )
	{
		checkWidget();

		TreeListColumn column = getColumns().getColumnByXCoord( x );
		
		int colIndex = column != null ? column.getIndex() : -1;
		result.setColIndex( colIndex );
		result.setElement( filterRow );
	}
	
	/**
	 * finds a row from its y coordinate
	 * @param x
	 * @param y
	 * @param result
	 */
	private void findRowByY( int x, int y, HitTestData result )
	{
		checkWidget();

		if( visibleRows != null )
		{
			try
			{
				for( TreeListRow row : visibleRows )
				{
					// Both ends are inclusive, so a y on a shared border matches two rows. The
					// loop does not stop, so the lower row wins.
					if( y >= row.getBounds().y && y <= row.getBounds().y + row.getHeight() )
					{
						result.setRowIndex( row.getVisibleIndex() );
						TreeListColumn column = getColumns().getColumnByXCoord( x );
						int colIndex = column != null ? column.getIndex() : -1;
						result.setColIndex( colIndex );
						result.setElement( row );
					}
				}
			}
			catch( Exception e )
			{
				result.setColIndex( -1 );
				result.setElement( null );
			}
		}
	}

	/**
	 * iterates through the visible groups and searches for the y coordinate matching a group
	 * 
	 * @param x
	 * @param y
	 * @param result
	 * @return
	 */
	private boolean findGroupByY( int x, int y, HitTestData result )
	{
		checkWidget();

		// visibleGroups is filled by paintRowsAndGroups, so this relies on a grouped paint having
		// run.
		for( TreeListGroup group : visibleGroups )
		{
			if( y >= group.getBounds().y && y <= group.getBounds().y + group.getBounds().height )
			{
				result.setElement( group );
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @return the group box bounds rectangle
	 */
	public Rectangle getGroupBoxBounds() 
	{
		return groupBoxBounds;
	}

	
	/**
	 * fires a row expand event
	 * @param row
	 */
	void fireRowExpand( TreeListRow row ) 
	{
		for( RowExpandListener expandListener : expandListeners ) 
		{

			RowExpandEvent reEv = new RowExpandEvent( this, row );
			expandListener.rowExpand( reEv );
		}
	}

	
	/**
	 * fires a sort event
	 * @param column
	 */
	void fireSort( TreeListColumn column ) 
	{
		for( SortListener sortListener : sortListeners ) 
		{
			SortEvent sEv = new SortEvent( this, column );
			sortListener.columnSort( sEv );
		}
	}

	
	/**
	 * on mouse down event
	 * @param e
	 */
	private void onMouseDown( MouseEvent e ) 
	{
		boolean isRightButton = e.button == 3;

		if( isRightButton && !getSelectOnRightClick() ) 
		{
			return;
		}

		
		// Any open editor is committed before the click changes selection or starts a drag.
		applyEdit();
		
		if( !isRightButton )
		{
			// The press point is kept only for non-right clicks. It drives resize and column-drag
			// detection in onMouseMove and is cleared on mouse-up.
			mousePressPoint = new Point( e.x, e.y );
		}
		
		HitTestData hitdata = this.hitTest( e.x, e.y );
		
		mouseDownHitTestData  = hitdata;

		if( hitdata.getElementType() == TreeListElementType.Row || hitdata.getElementType() == TreeListElementType.RowHeader ) 
		{
			TreeListRow row = ( TreeListRow )hitdata.getElement();
			
			if( row == null )
			{
				return;
			}

			// Work-around for drag detection when clicking in a selection
			if( this.isListening( SWT.DragDetect ) )
			{
				if( row.isSelected() )
				{
					if( dragDetect( e ) )
					{
						return;
					}
				}
			}

			TreeListCell cell = row.getCell( hitdata.getColIndex() );

			boolean isResize = getCursor() == getDisplay().getSystemCursor( SWT.CURSOR_SIZEWE ) || getCursor() == getDisplay().getSystemCursor( SWT.CURSOR_SIZENS );

			// row select, mouse down will select the row if no resize is active
			if( selectionType == SelectionType.Row & !isResize ) 
			{
				if( cell != null ) 
				{
					cell.onMouseDown( e );
				}

				mouseInput.applyMouseRowSelection( e, row, false );

				fireSelectionNotify( e );
			}
			// cell select, mouse down will select the cell if no resize is active
			else if( selectionType == SelectionType.Cell && cell != null ) 
			{
				if( hitdata.getElementType() == TreeListElementType.Row && !isResize ) 
				{
					// check if dragcopy
					if( isAllowDragCopy() && getSelectionRange().getDragCopyBounds().contains( e.x, e.y ) )
					{
						dragCopyActive = true;
						cell.onMouseDown( e );
					}
					else 
					{
						// Clicking the expansion indicator of a row does not change the cell
						// selection; mouse-up toggles the row instead.
						if( !row.getExpansionBounds().contains( e.x, e.y ) ) 
						{
							cell.onMouseDown( e );
							
							if( this.isListening( SWT.DragDetect ) )
							{
								if( cell.isSelected() )
								{
									if( dragDetect( e ) )
									{
										return;
									}
								}
							}
							
							
							mouseInput.applyMouseCellSelection( e, cell, false );

							fireSelectionNotify( e );
						}
					}
				}
			}
		}
		else if( ( hitdata.getElementType() == TreeListElementType.ColumnHeader || hitdata.getElementType() == TreeListElementType.GroupHeader ) && !isRightButton ) 
		{
			TreeListColumn column = ( TreeListColumn )hitdata.getElement();
			if( column != null && isAllowColumnReorder() && column.isAllowReorder() ) 
			{
				// The only column of a span cannot be dragged out of it.
				if( isNotLastColumnInSpan( column ) )
				{
					// Pressing on the resize edge starts a resize, not a column move.
					if( !column.getResizeBounds().contains( mousePressPoint ) ) 
					{
						currentDragColumn = column;
						columnMovingTo = column;

						fireColumnMoveStartListeners( currentDragColumn );
					}
				}
			}
		}
		else if( hitdata.getElementType() == TreeListElementType.Group && !isRightButton ) 
		{
			TreeListGroup group = ( TreeListGroup )hitdata.getElement();
			if( group != null ) 
			{
				boolean inExpansionIndicator = group.getExpansionBounds().contains( e.x, e.y );
				if( inExpansionIndicator )
				{
					group.setExpanded( !group.isExpanded() );
				}

				this.fireGroupMouseListenersMouseDown( group, inExpansionIndicator );
			}
		}
		// Early returns above skip this, so a click that only starts a drag does not take focus.
		// An editor opened by this click keeps the focus.
		if( !inEditMode )
		{
			this.forceFocus();
		}
	}

	/**
	 * checks if the column span header is the last column in the span 
	 * true => move is allowed | false => don't allow move
	 * @param column
	 * @return
	 */
	private boolean isNotLastColumnInSpan( TreeListColumn column )
	{
		if( !column.hasColumnSpan() )
		{
			return true;
		}
		
		TreeListColumnSpan span = column.getColumnSpan();
		
		if( span.getColumnCount() > 1 )
		{
			return true;
		}
		
		return false;
	}


	/**
	 * on mouse up event
	 * @param e
	 */
	private void onMouseUp( MouseEvent e ) 
	{
		// Clicks counted as right clicks are ignored when right-click selection is off.
		boolean isRightButton = e.button == 3;

		if( isRightButton && !getSelectOnRightClick() ) 
		{
			return;
		}

		HitTestData hitdata = this.hitTest( e.x, e.y );
		
		if( dragCopyActive )
		{
			doDragCopy();
		}

		if( ( hitdata.getElementType() == TreeListElementType.ColumnHeader || hitdata.getElementType() == TreeListElementType.GroupHeader ) && !isRightButton ) 
		{
			if( isAllowSorting() && !columnWidthSetting ) 
			{
				TreeListColumn column = ( TreeListColumn )hitdata.getElement();

				if( column != null && !columnMoving && resizeHandler.getCurrentResizeColumn() == null && !column.getResizeBounds().contains( e.x, e.y ) ) 
				{
					// Clicking the current sort column toggles its direction. A column with no
					// direction starts ascending (SWT.UP).
					if( column == getSortColumn() ) 
					{
						column.toggleSortDirection();
					}

					if( column.getSortDirection() == SWT.NONE )
					{
						column.setSortDirection( SWT.UP );
					}

					setSortColumn( column );
				}
			}
		}
		else if( hitdata.getElementType() == TreeListElementType.Row ) 
		{
			TreeListRow row = ( TreeListRow )hitdata.getElement();
			
			if( row != null ) 
			{
				TreeListCell cell = row.getCell( hitdata.getColIndex() );

				if( cell != null ) 
				{
					cell.onMouseUp( e );
				}

				// Lazily filled rows also toggle, so their children can be loaded on first
				// expansion.
				if( ( row.hasChildren() || row.isChildrenLazy()) && row.getExpansionBounds().contains( e.x, e.y ) ) 
				{
					row.setExpanded( !row.isExpanded() );
					
					try 
					{
						Event ev = new Event();
						ev.item = row;
						// The event is sent after the toggle, so isExpanded() already gives the
						// new state. Exceptions from listeners are swallowed and do not stop the
						// mouse-up handling.
						notifyListeners( row.isExpanded() ? SWT.Expand : SWT.Collapse, ev );
					}
					catch( Exception e1 ) 
					{
						
					}
				}
			}
			setCursor( null );

			// edit mode
			if( editorMouseOpenType == EditorMouseOpenType.SingleClick )
			{
				beginEdit( true );
			}
		}
		else if( hitdata.getElementType() == TreeListElementType.Group ) 
		{
			TreeListGroup group = ( TreeListGroup )hitdata.getElement();
			boolean inExpansionIndicator = group.getExpansionBounds().contains( e.x, e.y );
			
			this.fireGroupMouseListenersMouseUp( group, inExpansionIndicator );
		}

		if( currentDragColumn != null )
		{
			if( this.showGroupbox ) 
			{
				// Dropping an ungrouped column on the group box adds it as a grouping column.
				if( groupBoxBounds.contains( e.x, e.y ) && !currentDragColumn.isGrouped() ) 
				{
					this.addGroupingColumn( currentDragColumn );
				}
			}

			
			int yCheck = columnSpans.hasSpans() ? columnSpanBounds.y : columnHeaderBounds.y;
			
			// A move happens only if the drop target differs from the dragged column (or a span is
			// targeted) and the mouse is below the top of the header band. Releasing above it, for
			// example in the group box, never reorders.
			if( ( currentDragColumn != columnMovingTo || spanMovingTo != null ) && e.y > yCheck )
			{
				// A drop on a span's band goes before the span's first or after its last column,
				// where the indicator shows it.
				if( spanMovingTo != null )
				{
					ArrayList<TreeListColumn> spanColumns = spanMovingTo.getAll();
					columnMovingTo = spanColumns.get( spanMoveBefore ? 0 : spanColumns.size() - 1 );
					columnMoveBefore = spanMoveBefore;
				}

				// Computes the dragged column's new visible index. Dropping on the left half of
				// the target (columnMoveBefore) places it before the target, otherwise after.
				// Example: visible indices 0..4, column 1 dropped on the right half of column 3
				// gives moveIdx 3. On the left half it gives moveIdx 2. Column 3 dropped on the
				// right half of column 1 gives moveIdx 2.
				int moveIdx = columnMovingTo.getVisibleIndex();
				boolean forward = ( currentDragColumn.getVisibleIndex() <= moveIdx );
				if( !forward )
				{
					if( !columnMoveBefore )
					{
						moveIdx++;
					}
				}
				else
				{
					if( columnMoveBefore )
					{
						moveIdx--;
					}
				}

				// Shifts the columns between the old and new position by one so visible indices
				// stay a gapless sequence. Example: moving 1 forward to 3, columns 2 and 3 become
				// 1 and 2. Moving 3 back to 2, column 2 becomes 3.
				for( TreeListColumn column : getColumns().getAll() )
				{
					if( forward )
					{
						if( column.getVisibleIndex() >= currentDragColumn.getVisibleIndex() + 1 && column.getVisibleIndex() <= moveIdx )
						{
							column.decVisibleIndex();
						}
					}
					else if( !forward )
					{
						if( column.getVisibleIndex() >= moveIdx && column.getVisibleIndex() < currentDragColumn.getVisibleIndex() )
						{
							column.incVisibleIndex();
						}
					}
				}
				
				currentDragColumn.setVisibleIndex( moveIdx );
				
				// A column leaves its span only if the span keeps at least one other column.
				// onMouseDown already refuses to start dragging the sole column of a span.
				if( currentDragColumn.hasColumnSpan() )
				{
					TreeListColumnSpan span = currentDragColumn.getColumnSpan();
					if( span.getColumnCount() > 1 )
					{
						span.removeColumn( currentDragColumn );
					}
				}
				
				if( columnMovingTo.hasColumnSpan() )
				{
					TreeListColumnSpan colSpan = columnMovingTo.getColumnSpan();
					// The dragged column joins the target's span only when dropped in the column
					// header row, not in the span band above it.
					if( e.y > this.columnHeaderBounds.y )
					{
						colSpan.insertColumn( currentDragColumn, columnMovingTo, columnMoveBefore );
					}
				}

				// A column moved by drag is taken out of grouping, so dragging a grouped column
				// back into the header ungroups it.
				removeGroupingColumn( currentDragColumn );

				// The column cache is rebuilt after the visible indices and spans change, before
				// listeners see the move end.
				getColumns().updateColumnCache();

				fireColumnMoveEndListeners( currentDragColumn );

				if( hitdata.getElementType() == TreeListElementType.ColumnHeader )
				{
					hoverColumn = columnMovingTo;
				}
			}
			setCursor( null );
		}

		// columnWidthSetting is set by an auto-size on double-click and cleared by a timer. While
		// it is set, the mouse-up that follows the double-click neither sorts nor triggers the
		// next-column resize checks.
		if( !columnWidthSetting )
		{
			resizeHandler.checkForNextColumnWidth( e.x );
			resizeHandler.checkForNextRowHeight( e.y );
		}
		
		// All drag, resize and press state is cleared on every mouse-up, whatever element was hit.
		mousePressPoint = null;
		resizeHandler.clear();
		currentDragColumn = null;
		columnMovingTo = null;
		spanMovingTo = null;
		columnMoving = false;

		// The layout is computed afresh, so the data area is reduced for the horizontal bar once.
		computeLayout();
		this.adjustHorizScollbars();
		this.adjustScrollbars();

		
		redraw();
	}

	/**
	 * gets the selected lines
	 * @return
	 */
	private ArrayList<ArrayList<TreeListCell>> getSelectedLines()
	{
		ArrayList<ArrayList<TreeListCell>> result = new ArrayList<ArrayList<TreeListCell>>();

		int currentIndex = ( ( TreeListCell )getSelectedElements().get( 0 ) ).getParentRow().getSelectionIndex();
		ArrayList<TreeListCell> cellsInRow = new ArrayList<TreeListCell>();

		for( TreeListElement elem : getSelectedElements().getAll() )
		{
			TreeListCell cell = ( TreeListCell )elem;

			int rowIndex = cell.getRow().getSelectionIndex();

			if( rowIndex >= currentIndex )
			{
				cellsInRow = new ArrayList<TreeListCell>();
				result.add( cellsInRow );
				currentIndex++;
			}

			cellsInRow.add( cell );
		}

		return result;
	}

	/**
	 * Does a copy and paste by filling the selected cells with the copied data of the DragArea
	 */
	private void doDragCopy()
	{
		ArrayList<ArrayList<TreeListCell>> selectedLines = SelectionUtil.getSelectedLines( getSelectedElements() );
		ArrayList<ArrayList<TreeListCell>> linesToFill = new ArrayList<ArrayList<TreeListCell>>();

		SelectionUtil.getLinesInRectangle( this, rows, dragBounds, linesToFill );

		if( linesToFill.size() > 0 )
		{
			switch( dragDirection )
			{
			case DRAG_UP:
				int y = 0;
				
				for( int i = linesToFill.size() - 1; i >= 0; i-- )
				{
					ArrayList<TreeListCell> lineToFill = linesToFill.get( i );

					// Upward fill takes source lines cyclically backwards by a pre-incremented
					// counter, so the line above the selection gets its last line. Example: 3
					// selected lines filling 4 upwards take 2, 1, 0, 2 from the bottom.
					int idxSel = ( selectedLines.size() - ++y % selectedLines.size() ) % selectedLines.size();

					ArrayList<TreeListCell> selLine = selectedLines.get( idxSel );

					for( int x = 0; x < lineToFill.size(); x++ )
					{
						lineToFill.get( x ).setValue( selLine.get( x ).getValue() );
					}
				}

				break;
			case DRAG_RIGHT:
				for( int i = 0; i < linesToFill.size(); i++ )
				{
					ArrayList<TreeListCell> lineToFill = linesToFill.get( i );
					// Horizontal fills pair line i with selected line i, so the target rectangle
					// must not have more lines than the selection.
					ArrayList<TreeListCell> selLine = selectedLines.get( i );

					y = 0;

					for( int x = 0; x < lineToFill.size(); x++ )
					{

						// Each filled cell takes selected cells cyclically from the left. Example:
						// 2 selected cells filling 5 take 0, 1, 0, 1, 0.
						int idxSel = y++ % selLine.size();

						lineToFill.get( x ).setValue( selLine.get( idxSel ).getValue() );

					}
				}
				break;
			case DRAG_DOWN:
				for( int i = 0; i < linesToFill.size(); i++ )
				{
					ArrayList<TreeListCell> lineToFill = linesToFill.get( i );
					// Downward fill repeats the selected lines in order. Example: 2 selected lines
					// filling 5 lines take lines 0, 1, 0, 1, 0.
					ArrayList<TreeListCell> selLine = selectedLines.get( i % selectedLines.size() );

					for( int x = 0; x < lineToFill.size(); x++ )
					{
						lineToFill.get( x ).setValue( selLine.get( x ).getValue() );
					}
				}
				break;
			case DRAG_LEFT:
				for( int i = 0; i < linesToFill.size(); i++ )
				{
					ArrayList<TreeListCell> lineToFill = linesToFill.get( i );
					ArrayList<TreeListCell> selLine = selectedLines.get( i );
					y = 0;

					for( int x = lineToFill.size() - 1; x >= 0; x-- )
					{
						// Leftward fill takes the selected cells cyclically backwards, so the cell
						// left of the selection gets its last cell.
						int idxSel = ( selLine.size() - ++y % selLine.size() ) % selLine.size();

						lineToFill.get( x ).setValue( selLine.get( idxSel ).getValue() );
					}
				}
				break;
			}

			// After filling, the selection becomes exactly the cells inside the drag rectangle.
			getSelectedElements().clearAndRemoveSelection();
			SelectionUtil.selectCellsInRectangle( this, rows, dragBounds );
		}

		// The drag state is reset even when no lines fell in the rectangle, so the dashed border
		// disappears on the next paint.
		dragCopyActive = false;
		dragBounds = new Rectangle( 0, 0, 0, 0 );
	}

	
	private boolean columnWidthSetting = false;
	
	/**
	 * sets the matching width for the specified column
	 * @param column
	 */
	public void setMatchingWidthForColumn( TreeListColumn column )
	{
		// Nothing happens until a paint has filled visibleRows, or for hidden, grouped or
		// non-resizable columns.
		if( visibleRows.size() == 0 || !column.isAllowResize() || !column.isVisible() || column.isGrouped() || !isAllowColumnResize() )
		{
			return;
		}

		columnWidthSetting = true;

		int maxWidth = 0;
		
		for( TreeListRow row : visibleRows )
		{
			TreeListCell cell = row.getCell(column);
			
			maxWidth = Math.max( cell.getFullWidth(), maxWidth);
		}
		
		// Width becomes the widest full cell width among the rows currently painted, not all rows.
		column.setWidth(maxWidth);
		// The flag stays set for a short time, so the mouse-up arriving after the double-click
		// does not sort the column.
		getDisplay().timerExec( 20, new Runnable() {
			@Override
			public void run()
			{
				columnWidthSetting = false;				
			}});
		
		
	}

	
	/**
	 * sets the matching width for all columns
	 */
	public void setMatchingWidthForAllColumns()
	{
		for( TreeListColumn column : getColumns().getAll() )
		{
			setMatchingWidthForColumn( column );
		}

		redraw();
	}

	

	/**
	 * on the double click event
	 * @param e
	 */
	private void onMouseDoubleClick( MouseEvent e ) 
	{
		if( e.button == 1 ) 
		{
			// handle column resize
			HitTestData hitdata = this.hitTest( e.x, e.y );

			if( hitdata.getElementType() == TreeListElementType.ColumnHeader )
			{
				TreeListColumn column = ( TreeListColumn )hitdata.getElement();

				if( column != null && column.getResizeBounds().contains( e.x, e.y ) )
				{
					this.setMatchingWidthForColumn( column );
				}
			}
			else if( hitdata.getElementType() == TreeListElementType.Row ) 
			{
				TreeListRow row = ( TreeListRow )hitdata.getElement();
				if( row != null )
				{
					if( isListening( SWT.DefaultSelection ) ) 
					{
						Event newEvent = new Event();
						newEvent.item = row;
						notifyListeners( SWT.DefaultSelection, newEvent );
					}
				}
			}
			
			// edit mode
			if( editorMouseOpenType == EditorMouseOpenType.DoubleClick )
			{
				beginEdit( true );
			}
		}
	}

	/**
	 * Starts the edit mode
	 * @param mouse
	 */
	public void beginEdit( boolean mouse )
	{
		if( !allowEdit )
		{
			return;
		}

		TreeListRow row = null;
		TreeListColumn column = null;
		TreeListCell cell = null;

		if( mouse )
		{
			// Mouse-opened editing uses the hit data of the last mouse-down, not the current
			// pointer position.
			if( mouseDownHitTestData.getElementType() != TreeListElementType.Row )
			{
				return;
			}

			row = ( TreeListRow )mouseDownHitTestData.getElement();			

			if( row == null || mouseDownHitTestData.getColIndex() == -1 )
			{
				return;
			}

			// get editor column
			column = getColumns().getAll().get( mouseDownHitTestData.getColIndex() );

			cell = row.getCells().get( column.getIndex() );
		}
		else
		{
			// Keyboard-opened editing works only in cell selection mode and edits the active cell.
			if( getSelectionType() != SelectionType.Cell )
			{
				return;
			}
			cell = (TreeListCell)getActiveElement();
			
			if ( cell == null  )
			{
				return;
			}
			
			column = cell.getParentColumn();		
			row = cell.getParentRow();
		}
		
		
		if( column == null )
		{
			return;
		}

		if( !column.isAllowEdit() )
		{
			return;
		}

		// Any existing editor is disposed before a new one is created, so at most one editor
		// exists.
		hideEditor();

		ensureEditorFullyVisible( row, cell );
		
		controlEditor = new TreeListControlEditor( this );

		TreeListEditorBase tlEditor = createEditor( this, row, column, cell );

		// An editor that could not be created opens nothing.
		if( tlEditor == null )
		{
			controlEditor.dispose();
			return;
		}

		for( TreeListEditorListener editorListener : editorListeners )
		{
			EditEvent edEv = new EditEvent( tlEditor );
			editorListener.initialize( edEv );

			if( edEv.cancel )
			{
				inEditMode = false;
				// The editor is not in controlEditor yet, so it is disposed here.
				tlEditor.dispose();
				controlEditor.dispose();
				hideEditor();
				return;
			}
		}

		tlEditor.setFocus();
		controlEditor.setEditor( tlEditor, row, column, cell );
		controlEditor.layout();
		// The edit mode flag is set only after the editor is in place and laid out.
		inEditMode = true;
	}

	/**
	 * checks if the editor is fully visible and scrolls to it if necessary
	 * @param row
	 * @param cell
	 */
	protected void ensureEditorFullyVisible( TreeListRow row , TreeListCell cell )
	{
		// The filter row is fixed above the data area, so it never needs vertical scrolling.
		if( row != getFilterRow() && vScroll.isVisible() && row.getBounds().y < getDataAreaBounds().y )
		{
			keyboardInput.scrollRowUp( row );
		}
		
		if( cell.getBounds().x < getDataAreaBounds().x )
		{
			// Scrolls left by the hidden part of the cell. Example: cell x 80, width 100, data
			// area x 100. The visible part is 80, the hidden part 20, so the selection moves back
			// 20.
			int visiblePart = cell.getBounds().width + cell.getBounds().x - getDataAreaBounds().x;
			int invisiblePart = cell.getBounds().width - visiblePart;

			hScroll.setSelection( horizontalOffset - invisiblePart );
			updateScrollSelection();
		}
	}
	
	
	/**
	 * The editor class must have a public constructor taking (TreeListView, TreeListRow,
	 * TreeListColumn, TreeListCell). Any reflection failure is printed and null is returned.
	 */
	@SuppressWarnings( "all" )
	private TreeListEditorBase createEditor( TreeListView treeListView, TreeListRow row, TreeListColumn column, TreeListCell cell )
	{
		Class editorClass = column.getEditorClassForRow( row );
		try 
		{
			Constructor constructor = editorClass.getConstructor(TreeListView.class, TreeListRow.class, TreeListColumn.class, TreeListCell.class);
			Object object = constructor.newInstance(this, row, column, cell);
			if( object == null )
			{
				return null;
			}
			return (TreeListEditorBase)object;
		}
		catch( SecurityException e )
		{
			e.printStackTrace();
		}
		catch( NoSuchMethodException e )
		{
			e.printStackTrace();
		}
		catch( IllegalArgumentException e )
		{
			e.printStackTrace();
		}
		catch( InstantiationException e )
		{
			e.printStackTrace();
		}
		catch( IllegalAccessException e )
		{
			e.printStackTrace();
		}
		catch( InvocationTargetException e )
		{
			e.printStackTrace();
		}
		
		return null;
	}

	
	/**
	 * Hides the current editor
	 */
	public void hideEditor() 
	{
		if( controlEditor != null && controlEditor.getEditor() != null ) 
		{
			controlEditor.getEditor().dispose();
			controlEditor.dispose();
		}
		inEditMode = false;
		// Focus returns to the grid so keyboard navigation continues after the editor closes.
		this.forceFocus();
	}

	private int lastMoveX = 0;

	private int lastMoveY = 0;
	private int dragDirection;
	private TreeListElement hoverElement = null;

	private void checkFireHoverElement( TreeListElement element )
	{
		// Listeners fire only when the hovered element changes by identity, including changes to
		// and from null.
		boolean change = element != hoverElement;
		if( change )
		{
			hoverElement = element;
			for( HoverElementListener hoverListener : hoverListeners )
			{
				HoverElementEvent e = new HoverElementEvent( this, hoverElement );
				hoverListener.hoverElement( e );
			}
		}
	}

	
	/**
	 * fires an column move begin event
	 * @param column
	 */
	private void fireColumnMoveStartListeners( TreeListColumn column ) 
	{
		for( ColumnMoveListener listener : columnMoveListeners ) 
		{
			ColumnEvent e = new ColumnEvent( column );
			listener.moveStart( e );
		}
	}

	
	/**
	 * fires an column move end event
	 * @param column
	 */
	private void fireColumnMoveEndListeners( TreeListColumn column ) 
	{
		for( ColumnMoveListener listener : columnMoveListeners ) 
		{
			ColumnEvent e = new ColumnEvent( column );
			listener.moveEnd( e );
		}
	}

	
	/**
	 * fires an edit key down event
	 * @param event
	 */
	public void fireEditorKeyListenersKeyDown( Event event )
	{
		for( EditorKeyListener listener : editorKeyListeners )
		{
			listener.keyDown( event );
		}
	}
	
	
	/**
	 * fires a group mouse down event
	 */
	public void fireGroupMouseListenersMouseDown( TreeListGroup group, boolean inExpansionIndicator )
	{
		for( GroupMouseListener listener : groupMouseListeners )
		{
			GroupEvent e = new GroupEvent( group, inExpansionIndicator );
			listener.mouseDown( e );
		}
	}
	
	
	/**
	 * fires a group mouse up event
	 */
	public void fireGroupMouseListenersMouseUp( TreeListGroup group, boolean inExpansionIndicator )
	{
		for( GroupMouseListener listener : groupMouseListeners )
		{
			GroupEvent e = new GroupEvent( group, inExpansionIndicator );
			listener.mouseUp( e );
		}
	}
	

	private int getHeaderY()
	{
		// With no spans, columnSpanBounds keeps y 0 from initBounds, so this returns 0.
		return Math.min( columnSpanBounds.y, columnHeaderBounds.y );
	}


	/**
	 * The mouse move event
	 * @param e
	 */
	private void onMouseMove( MouseEvent e ) 
	{
		mousePosition = new Point( e.x, e.y );
		HitTestData hd = this.hitTest( e.x, e.y );

		// During an active resize only a repaint is needed; the indicator is drawn from
		// mousePosition in onPaint.
		if( resizeHandler.isResizeElementSet() ) 
		{
			redraw();
			return;
		}
		else 
		{
			this.setCursor( getDisplay().getSystemCursor( SWT.CURSOR_ARROW ) );
		}

		if( currentDragColumn != null ) 
		{
			columnMoving = true;
			spanMovingTo = null;

			this.setCursor( null );

			// find at which column position we hover over

			TreeListColumn overColumn = columns.getColumnByXCoord( e.x );
			if( overColumn == null ) 
			{
				// Past the last column but below the header top, the drop target becomes the last
				// visible column.
				if( e.y > this.getHeaderY() )
				{
					overColumn = columns.getLastVisibleColumn();
				}
			}

			if( overColumn != null ) 
			{
				// Midpoint of the hovered column. Example: x 200, width 100 gives 250; a pointer
				// left of it drops before the column.
				int posLeft = ( int )( overColumn.getWidth() / 2.0 ) + overColumn.getBounds().x;
				TreeListColumnSpan span = overColumn.getColumnSpan();

				if( span != null )
				{
					if( e.y >= this.columnSpanBounds.y && e.y < this.columnHeaderBounds.y )
					{
						spanMovingTo = span;
						spanMoveBefore = e.x - span.getBounds().x < span.getBounds().x + (span.getBounds().width-e.x); 
					}
				}
				
				
				columnMovingTo = overColumn;
				columnMoveBefore = ( e.x < posLeft );
				
				
			}

			redraw();
			return;
		}

		if( hd.getElementType() == TreeListElementType.ColumnSpan )
		{
			this.setCursor( null );
			checkFireHoverElement( null );
		}
		
		if( hd.getElementType() == TreeListElementType.RowHeader ) 
		{
			this.setCursor( null );
			checkFireHoverElement( null );
			hoverRow = ( TreeListRow )hd.getElement();

			if( isAllowRowResize() && hoverRow != null && hoverRow.isAllowResize() ) 
			{
				if( hoverRow.getResizeBounds().contains( e.x, e.y ) ) 
				{
					this.setCursor( getDisplay().getSystemCursor( SWT.CURSOR_SIZENS ) );
				}

				// A row resize starts only if the press began on the row's resize edge; hovering
				// over it only changes the cursor.
				if( mousePressPoint != null && hoverRow.getResizeBounds().contains( mousePressPoint ) ) 
				{
					resizeHandler.setCurrentResizeRow( hoverRow );
					this.setCursor( getDisplay().getSystemCursor( SWT.CURSOR_SIZENS ) );
				}
			}
		}

		if( hd.getElementType() == TreeListElementType.Row ) 
		{
			TreeListCell cell = null;
			if( hd.getElement() != null )
			{
				cell = ( (TreeListRow)hd.getElement() ).getCell(hd.getColIndex() );

				checkFireHoverElement( cell );

				if( cell != null )
				{
					cell.onMouseMove( e );

					if( isAllowDragCopy() && getSelectionRange().getDragCopyBounds().contains( e.x, e.y ) || dragCopyActive )
					{
						this.setCursor( getDisplay().getSystemCursor( SWT.CURSOR_CROSS ) );
					}
					
				}
			}

			if( e.stateMask == SWT.BUTTON1 && isMultiSelect() ) 
			{
				if( selectionType == SelectionType.Row ) 
				{
					if( hd.getElement() != null )
					{
						mouseInput.applyMouseRowSelection( e, ( TreeListRow )hd.getElement(), true );
						fireSelectionNotify( e );
					}
				}
				else if( selectionType == SelectionType.Cell && cell != null ) 
				{
					if( dragCopyActive )
					{
						TreeListElement first = getSelectedElements().get( 0 );
						TreeListElement last = getSelectedElements().get( getSelectedElements().size() - 1 );
						TreeListRow row = cell.getParentRow();

						Point p1 = new Point( first.getBounds().x, first.getBounds().y );
						Point p2 = new Point( last.getBounds().x + last.getBounds().width, last.getBounds().y + last.getBounds().height );

						int diffXP2 = e.x - p2.x;
						int diffYP2 = e.y - p2.y;

						int diffXP1 = p1.x - e.x;
						int diffYP1 = p1.y - e.y;

						this.dragDirection = getDirection( diffXP1, diffXP2, diffYP1, diffYP2 );
						
						int diff = 0;
						int inc = 0;

						switch( dragDirection )
						{
						case DRAG_UP:
							diff = e.y - row.getBounds().y;
							int cellH = row.getBounds().height / 2;							
							dragBounds.x = p1.x;
							// Dragging up, the top edge snaps to the hovered cell's top in its
							// upper half and to its bottom in its lower half. The bottom stays at
							// the selection's bottom.
							dragBounds.y = diff < cellH ? cell.getBounds().y : cell.getBounds().y + cell.getBounds().height;
							dragBounds.height = p2.y - dragBounds.y;
							dragBounds.width = p2.x - p1.x + 1;
							break;
						case DRAG_RIGHT:
							diff = e.x - cell.getBounds().x;
							int cellW = cell.getBounds().width / 2;
							// Dragging right, the right edge snaps to the hovered cell's right
							// edge past its midpoint, otherwise to its left edge.
							inc = diff > cellW ? cell.getBounds().width + cell.getBounds().x - p2.x : cell.getBounds().x - p2.x;							
							dragBounds.x = p1.x;
							dragBounds.y = p1.y;
							dragBounds.height = p2.y - p1.y;
							dragBounds.width = inc + p2.x - p1.x + 1;
							break;
						case DRAG_DOWN:
							diff = e.y - row.getBounds().y;
							cellH = row.getBounds().height / 2;
							// The bottom edge snaps to the hovered cell's bottom once the mouse
							// passes half its height, otherwise to its top. Example: selection
							// bottom 90, cell y 130 height 26, mouse y 145. 15 > 13 gives inc = 66
							// and a height of 106 from y 50, ending at 156, the cell's bottom.
							inc = diff > cellH ? cell.getBounds().height + cell.getBounds().y - p2.y : cell.getBounds().y - p2.y;
							
							dragBounds.x = p1.x;
							dragBounds.y = p1.y;
							dragBounds.height = inc + p2.y - p1.y;
							dragBounds.width = p2.x - p1.x+1;
							break;
						case DRAG_LEFT:
							diff = e.x - cell.getBounds().x;
							cellW = cell.getBounds().width / 2;							
							// Dragging left, the left edge snaps to the hovered cell's left edge
							// in its left half, otherwise to its right edge. The right edge stays
							// at the selection's right.
							dragBounds.x = diff < cellW? cell.getBounds().x : cell.getBounds().x + cell.getBounds().width;
							dragBounds.y = p1.y;
							dragBounds.height = p2.y - p1.y;
							dragBounds.width = p2.x - dragBounds.x;
							break;
						}
						
						redraw();
						// While drag-copying, the selection itself is not changed; only the dashed
						// target rectangle follows the mouse.
						return;
					}

					mouseInput.applyMouseCellSelection( e, cell, true );
					fireSelectionNotify( e );

					

					if( hd.getColIndex() != lastMoveX || hd.getRowIndex() != lastMoveY ) 
					{
						lastMoveX = hd.getColIndex();
						lastMoveY = hd.getRowIndex();
						redraw();
					}
				}
			}
		}

		if( hd.getElementType() == TreeListElementType.ColumnHeader || hd.getElementType() == TreeListElementType.GroupHeader ) 
		{
			this.setCursor( null );

			TreeListColumn column = resizeHandler.getCurrentResizeColumn() == null ? ( TreeListColumn )hd.getElement() : resizeHandler.getCurrentResizeColumn();

			if( hd.getElementType() == TreeListElementType.ColumnHeader && column != null ) 
			{
				column.setInResize( false );

				if( isAllowColumnResize() && column.isAllowResize() ) 
				{
					if( column.getResizeBounds().contains( e.x, e.y ) ) 
					{
						this.setCursor( getDisplay().getSystemCursor( SWT.CURSOR_SIZEWE ) );
						column.setInResize( true );
					}

					// A column resize likewise starts only when the press began on the resize
					// edge.
					if( mousePressPoint != null && column.getResizeBounds().contains( mousePressPoint ) ) 
					{
						resizeHandler.setCurrentResizeColumn( column );
						this.setCursor( getDisplay().getSystemCursor( SWT.CURSOR_SIZEWE ) );
						column.setInResize( true );
					}
				}
				checkFireHoverElement( column );
			}
			if( column != hoverColumn )
			{
				hoverColumn = null;
				getColumns().setHoverColumn( column );
				hoverColumn = ( TreeListColumn )hd.getElement();
			}
		}
		else 
		{
			if( hoverColumn != null || hoverRow != null ) 
			{
				clearHover();
				currentDragColumn = null;
			}
		}

		if( hd.getElement() == null )
		{
			checkFireHoverElement( null );
		}
	}

	/**
	 * Each argument is how far the mouse lies outside the selection on one side: left, right, top,
	 * bottom. It is positive when outside. The vertical direction wins only when its overshoot
	 * exceeds the larger horizontal one. Example: selection (100,50)-(300,90), mouse (320,200)
	 * gives -220, 20, -150, 110. The horizontal max is 20 and the bottom overshoot 110 is larger,
	 * so the result is DRAG_DOWN.
	 */
	private int getDirection( int xp1, int xp2, int yp1, int yp2 )
	{
		if( xp1 > xp2 )
		{
			if( yp1 > xp1 )
			{
				return DRAG_UP;
			}
			else if( yp2 > xp1 )
			{
				return DRAG_DOWN;
			}
			else
			{
				return DRAG_LEFT;
			}
		}
		else
		{
			if( yp1 > xp2 )
			{
				return DRAG_UP;
			}
			else if( yp2 > xp2 )
			{
				return DRAG_DOWN;
			}
			else
			{
				return DRAG_RIGHT;
			}
		}

	}

	private void clearHover() 
	{
		hoverColumn = null;
		hoverRow = null;
		getColumns().setHoverColumn( hoverColumn );
	}

	/**
	 * Set after the first complete paint.
	 */
	private boolean initialized = false;

	/**
	 * Do the painting of the TreeListView
	 * @param e
	 */
	private void onPaint( PaintEvent e ) 
	{
		// paint the background
		e.gc.setBackground( getBackground() );

		// compute areas and layout list
		computeLayout();

		// paint the item data area bounds
		e.gc.setClipping( dataAreaBounds );
		drawBackground( e.gc, dataAreaBounds.x, dataAreaBounds.y, dataAreaBounds.width, dataAreaBounds.height );

		if( this.showGroupbox ) 
		{
			e.gc.setClipping( groupBoxBounds );
			renderer.paintGroupBox( e.gc, groupBoxBounds, getFont(), getGroupBoxText(), groupingColumns != null);
			paintGroupingColumns( e );
		}


		
		// Headers are painted before rows because painting assigns column bounds, which rows and
		// hit tests use.
		if( columnSpans.hasSpans() )
		{
			paintSpansAndColumns( e.gc );
		}
		else
		{
			paintColumnHeader( e.gc );
		}
		

		if( isShowRowHeader() ) 
		{
			paintEmptyColumnHeader( e.gc );
			paintRowHeader( e.gc );
		}

		// Runs after the header pass and before the rows, so the data area is reduced for a
		// horizontal bar before the rows are clipped to it.
		adjustHorizScollbars();
		
		paintFilterRow( e.gc );
		
		// Fills visibleRows and rowsHeight, which adjustScrollbars and the paging methods use.
		paintRows( e.gc );
		
		paintRangeBorder( e );

		paintDragBorder( e );

		if( columnMoving ) 
		{
			e.gc.setClipping( getClientArea() );

			// The dragged header follows the pointer by the distance moved since the press. It is
			// drawn over everything with the whole client area as clip.
			Rectangle boundsMovingColumn = new Rectangle( mousePosition.x - mousePressPoint.x + currentDragColumn.getBounds().x, mousePosition.y - mousePressPoint.y + currentDragColumn.getBounds().y, currentDragColumn.getWidth(), currentDragColumn.getBounds().height );

			renderer.paintMovingColumn( e.gc, currentDragColumn, boundsMovingColumn );
		}

		paintResizeColumnIndicator( e.gc );
		paintResizeRowIndicator( e.gc );

		// Scrollbars are sized after the rows have set rowsHeight. The summary row is painted
		// after adjustHorizScollbars has set its y.
		adjustScrollbars();
		
		paintSummaryRow( e.gc );

		if( vScroll.isVisible() || hScroll.isVisible() ) 
		{
			renderer.paintScrollBarsGap( e.gc, new Rectangle( this.getClientArea().width - vScroll.getSize().x, this.getClientArea().height - hScroll.getSize().y, vScroll.getSize().x, hScroll.getSize().y ) );
		}

		initialized = true;
	}


	/**
	 * paints the summary row
	 * @param gc
	 */
	private void paintSummaryRow( GC gc ) 
	{
		if( showSummaryRow ) 
		{
			gc.setClipping( summaryRowBounds );
			renderer.paintSummaryRow( gc, summaryRowBounds );

			// paint columns according to column order

			for( TreeListColumn column : columns.getSortedColumns() )
			{
				Rectangle b = column.getBounds();
				if( !b.isEmpty() && !column.isGrouped() && column.isVisible() ) 
				{
					ArrayList<SummarizerBase> summarizers = this.summarizers.getSummarizers( column );
					Rectangle summaryColumnBounds = new Rectangle( b.x, summaryRowBounds.y, b.width, summaryRowBounds.height );
					renderer.paintSummaryRowColumn( gc, column, summarizers, summaryColumnBounds );
				}
			}
		}

	}


	/**
	 * paints the spans and columns (this is done in a mixed manner!)
	 * @param gc
	 */
	private void paintSpansAndColumns( GC gc )
	{
		int posX = 0;		
		ArrayList<TreeListElement> items = new ArrayList<TreeListElement>();
		posX -= horizontalOffset;

		if ( isShowRowHeader() )
		{
			posX += rowHeaderBounds.width;
		}

		for( TreeListColumn column : columns.getSortedColumns() )
		{
			// Hidden and grouped columns are skipped, as paintColumnHeader skips them, so a span
			// whose columns are all hidden or grouped is left out too.
			if( !column.isVisible() || column.isGrouped() )
			{
				continue;
			}
			if( !column.hasColumnSpan() )
			{
				items.add( column );
			}
			else
			{
				TreeListColumnSpan span = column.getColumnSpan();
				// Each span is added once, at the position of its first column in sorted order,
				// and then paints all of its columns together.
				if( !items.contains( span ) )
				{
					items.add( span );
				}
			}
		}

		// Span mode paints spans and columns together. Columns without a span get bounds over both
		// bands, and spanned columns only over the header row. That is why hitTest reports
		// ColumnHeader for a point in the span band over an unspanned column.
		Rectangle rectColsAndSpans = columnHeaderBounds.union( columnSpanBounds );
		gc.setClipping( rectColsAndSpans );

		renderer.paintColumnHeaderBackground( gc, null, columnSpanBounds );
		renderer.paintColumnHeaderBackground( gc, null, columnHeaderBounds );

		for( TreeListElement item : items )
		{
			if( item instanceof TreeListColumn )
			{
				TreeListColumn column = (TreeListColumn)item;
				column.setBounds( new Rectangle( posX, rectColsAndSpans.y, column.getWidth(), rectColsAndSpans.height ) );
				posX += column.getWidth();

				renderer.paintColumnHeaderBackground( gc, column, column.getBounds() );
				renderer.paintColumnHeader( gc, column, column.getBounds() );
				
				if( column == columnMovingTo ) 
				{
					renderer.paintColumnMoveInidcator( gc, columnMoveBefore, columnMovingTo );
				}

				if( column == getSortColumn() ) 
				{
					renderer.paintColumnSortIndicator( gc, column, column.getBounds() );
				}
				
			}
			else if( item instanceof TreeListColumnSpan )
			{

				TreeListColumnSpan span = (TreeListColumnSpan)item;
				int posSpanX = posX;
				int spanWidth = 0;
				for( TreeListColumn column : span.getAll() )
				{
					if( !column.isVisible() || column.isGrouped() )
					{
						continue;
					}
					column.setBounds( new Rectangle( posX, columnHeaderBounds.y, column.getWidth(), columnHeaderBounds.height ) );
					posX += column.getWidth();
					spanWidth += column.getWidth();

					renderer.paintColumnHeaderBackground( gc, column, column.getBounds() );
					renderer.paintColumnHeader( gc, column, column.getBounds() );

					if( column == columnMovingTo ) 
					{
						if( spanMovingTo == null )
						{
							renderer.paintColumnMoveInidcator( gc, columnMoveBefore, columnMovingTo );
						}
						else
						{
							renderer.paintSpanMoveIndicator( gc, spanMoveBefore, spanMovingTo  );
						}
					}

					if( column == getSortColumn() ) 
					{
						renderer.paintColumnSortIndicator( gc, column, column.getBounds() );
					}

					
				}
				// The span's width is the sum of its columns' widths, so the span header always
				// sits exactly above them.
				span.setBounds( new Rectangle( posSpanX, columnSpanBounds.y, spanWidth, columnSpanBounds.height ) );
				renderer.paintSpanBackground(gc, span, span.getBounds());
				renderer.paintSpan( gc, span, span.getBounds() );

			}
		}
	}


	/**
	 * paints the border of the drag copy area
	 * @param e
	 */
	private void paintDragBorder( PaintEvent e )
	{
		if( !dragBounds.isEmpty() )
		{
			e.gc.setForeground( getDisplay().getSystemColor( SWT.COLOR_DARK_GRAY ) );

			LineAttributes la = new LineAttributes( 5 );
			la.style = SWT.LINE_DOT;
			la.width = 0.1f;
			la.dashOffset = 0.2f;
			e.gc.setLineAttributes( la );
			e.gc.drawRectangle( dragBounds );

			// A second rectangle inset by one pixel makes the drag border two pixels wide.
			Rectangle ri = new Rectangle( dragBounds.x + 1, dragBounds.y + 1, dragBounds.width - 2, dragBounds.height - 2 );
			e.gc.drawRectangle( ri );
		}
	}


	/**
	 * paints the border of the selection range
	 * @param e
	 */
	private void paintRangeBorder( PaintEvent e )
	{
		if( selectionVisible && isShowCellSelectionBorder() && selectionBorderActive && !selectionRange.getSelectionRange().isEmpty() )
		{
			e.gc.setClipping( dataAreaBounds );
			renderer.paintRangeBorder( e.gc, selectionRange );
		}
	}


	/**
	 * paints the columns which are used for grouping in the group box
	 * @param e
	 */
	private void paintGroupingColumns( PaintEvent e ) 
	{
		if( groupingColumns != null ) 
		{
			// Grouping columns sit in the group box at 90 px wide with a 5 px gap, starting at x
			// 5. Example: the third starts at 195. Their bounds are set here so hitTest on the
			// group box finds them.
			int xPosGroups = 5;

			for( TreeListColumn column : groupingColumns ) 
			{
				Rectangle rectGrColumn = new Rectangle( 0, 0, 0, 0 );
				rectGrColumn.width = 90;
				rectGrColumn.x = xPosGroups;
				rectGrColumn.y = groupBoxBounds.y + 5;
				rectGrColumn.height = columnHeaderHeight;

				column.setBounds( rectGrColumn );

				xPosGroups += 95;

				renderer.paintColumnHeaderBackground( e.gc, column, rectGrColumn );
				renderer.paintColumnHeader( e.gc, column, rectGrColumn );

				if( column == getSortColumn() ) 
				{
					renderer.paintColumnSortIndicator( e.gc, column, rectGrColumn );
				}
			}
		}
	}

	/**
	 * paints the row header
	 * @param gc
	 */
	private void paintRowHeader( GC gc ) 
	{
		// clip row headers
		gc.setClipping( rowHeaderBounds );

		renderer.paintRowHeaderBackGround( gc, rowHeaderBounds );
	}

	/**
	 * check if row is visible for paint
	 * @param row
	 * @return
	 */
	private boolean displayRow( TreeListRow row ) 
	{
		if( !row.isVisible() )
		{
			return false;
		}
			
			
		// Only the direct parent's visibility is checked.
		if( row.getParentRow() != null && !row.getParentRow().isVisible() )
		{
			return false;
		}
			

		return true;
	}

	/**
	 * paints all rows
	 * @param gc
	 */
	private void paintRows( GC gc ) 
	{
		visibleRows = new ArrayList<TreeListRow>();
		visibleSelectedElements = new ArrayList<TreeListElement>();
		rowsHeight = 0;

		index = 0;
		lastY = 0;
		selectionVisible = false;

		// used for clipping
		gc.setClipping( dataAreaBounds );

		// Rows-empty listeners are notified on every ungrouped paint while there are no rows.
		if( !isGrouped() ) 
		{
			fireRowsEmpty();
			
			paintRowsRecursive( gc, rows );
		}
		else if( isGrouped() ) 
		{
			visibleGroups = new ArrayList<TreeListGroup>();
			paintRowsAndGroups( gc, groups );
		}

		// The selection range is recomputed each paint from the selected elements that were
		// painted.
		selectionRange = SelectionUtil.computeSelectionRange( this, visibleSelectedElements );
	}

	/**
	 * add the specified cell element to the list of visible selected cells
	 * @param cell
	 */
	void addVisibleSelectedElement( TreeListCell cell ) 
	{
		visibleSelectedElements.add( cell );
	}

	/**
	 * Paints rows and groups
	 * @param gc
	 * @param groupCollection
	 */
	private void paintRowsAndGroups( GC gc, TreeListGroupCollection groupCollection )
	{
		int availableHeight = dataAreaBounds.height + dataAreaBounds.y;

		for( TreeListGroup group : groupCollection.getAll() ) 
		{
			// rowsHeight includes every group header, even off-screen, so the scroll range covers
			// them.
			rowsHeight += groupHeight;

			// Each level indents 18 px more: level 0 at 18, level 1 at 36. The expansion indicator
			// sits 18 px left of the group header.
			int indent = 18 * ( group.getLevel() + 1 );

			// set group bounds
			Rectangle groupBounds = new Rectangle( 0, 0, 0, 0 );
			groupBounds.x = this.dataAreaBounds.x + indent;

			// With fixed columns, group headers do not scroll horizontally.
			if( this.fixedColumnCount == 0 )
			{
				groupBounds.x -= horizontalOffset;
			}

			groupBounds.width = dataAreaBounds.width - groupBounds.x;
			groupBounds.height = groupHeight - 1;
			groupBounds.y += dataAreaBounds.y + lastY - verticalOffset + 1;

			group.setBounds( groupBounds );

			// set group expansion bounds
			Rectangle groupExpBounds = new Rectangle( 0, 0, 0, 0 );
			groupExpBounds.x = groupBounds.x - 18;
			groupExpBounds.width = 16;
			groupExpBounds.height = 9;
			groupExpBounds.y += groupBounds.y + groupBounds.height / 2 - 5;
			group.setExpansionBounds( groupExpBounds );

			// paint group if visible
			if( groupBounds.y + groupBounds.height > 0 && groupBounds.y < availableHeight )
			{
				gc.setClipping( dataAreaBounds );

				// draw group background
				renderer.paintGroup( gc, group, group.getBounds() );

				// draw expansion indicator
				renderer.paintGroupExpansionIndicator( gc, group, groupExpBounds, group.isExpanded() );

				visibleGroups.add( group );
			}

			lastY += groupHeight;

			// draw rows of group (recursive)
			if( group.getRows() != null && group.isExpanded() )
			{
				paintRowsRecursive( gc, group.getRows() );
			}

			// rows of children groups
			if( group.isExpanded() )
			{
				paintRowsAndGroups( gc, group.getChildren() );
			}
		}

	}

	
	/**
	 * paints the filter row
	 * @param gc
	 */
	private void paintFilterRow( GC gc )
	{
		if( isShowFilterRow() )
		{
			
			gc.setClipping(filterRowBounds);
			gc.setBackground( getBackground() );
			
			drawBackground( gc, filterRowBounds.x, filterRowBounds.y, filterRowBounds.width, filterRowBounds.height );
			
			Rectangle rowBounds = new Rectangle( filterRowBounds.x, filterRowBounds.y, filterRowBounds.width, DEFAULT_ROW_HEIGHT );
			
			filterRow.setPositionY( 0 );
			filterRow.setBounds( rowBounds );
			
			filterRow.paint( gc, false, filterRow.isSelected() || filterRow.hasSelectedCells(), filterRow == getActiveElement() );
			

			if( isShowRowHeader() )
			{
				// The background goes first, so the row header is painted over it.
				Rectangle rectRowHeaderFilterRow = new Rectangle( 0, rowBounds.y, rowHeaderBounds.width, rowBounds.height);
				renderer.paintRowHeaderBackGround( gc, rectRowHeaderFilterRow );

				renderer.paintRowHeader( gc, filterRow, new Rectangle( 0, rowBounds.y, rowHeaderBounds.width, rowBounds.height ) );
			}
			
			paintFilterRowLine( gc );
		}
	}
	
	
	/**
	 * paints the filter row line
	 * @param gc
	 */
	private void paintFilterRowLine( GC gc )
	{
		// Colors are operating system resources; both are created and disposed in each paint.
		Color colorFrom = new Color( gc.getDevice(), 222, 222, 222 );
		Color colorTo = new Color( gc.getDevice(), 144, 144, 144 );
		
		gc.setForeground(colorFrom);
		gc.setBackground(colorTo);
		
		gc.fillGradientRectangle( filterRowBounds.x-1, filterRowBounds.y + filterRowBounds.height - DEFAULT_FILTERROW_LINEHEIGHT, filterRowBounds.width, DEFAULT_FILTERROW_LINEHEIGHT, true );
		
		colorFrom.dispose();
		colorTo.dispose();
		
	}
	
	/**
	 * Draws the current rows
	 * @param gc
	 * @param rowCollection
	 */
	private void paintRowsRecursive( GC gc, TreeListRowCollection rowCollection )
	{
		int availableHeight = this.getClientArea().height;

		for( TreeListRow row : rowCollection.getAll() ) 
		{
			boolean displayRow = displayRow( row );
			
			// lastRow is a field that is not reset between paints, so the first row of this pass
			// is first linked to the last row of the previous pass; the index 0 check below undoes
			// that link on the first row's side.
			if( lastRow != null ) 
			{
				row.setPreviousRow( lastRow );
				lastRow.setNextRow( row );
			}

			lastRow = row;

			if( index == 0 )
			{
				row.setPreviousRow( null );
			}

			// Clears the other side of that wrap-around link. When the last row's next row has
			// selection index 0, the link points back to the first row of this pass and is
			// dropped. Example: the rows were A, B, C last paint. This pass links C→A, and
			// processing C finds next=A with index 0, so C's next row is set to null.
			if( row.getNextRow() != null && row.getNextRow().getSelectionIndex() == 0 ) 
			{
				row.setNextRow( null );
			}

			// The selection index is the depth-first ordinal over all rows reached by the walk,
			// including invisible ones. Children of collapsed rows are never reached and keep
			// their old index.
			row.setSelectionIndex( index );
			index++;

			if( displayRow )
			{
				// total rows height
				rowsHeight += row.getHeight();

				// get full row data area bounds
				Rectangle rowBounds = new Rectangle(dataAreaBounds.x, columnHeaderBounds.y + columnHeaderBounds.height + filterRowBounds.height + lastY - verticalOffset, dataAreaBounds.width, row.getHeight());
								
				// shift rows to the right when row belongs to a group
				if( row.getParentGroup() != null )
				{
					rowBounds.x = row.getParentGroup().getBounds().x;
					rowBounds.width -= row.getParentGroup().getBounds().x;
				}

				row.setPositionY( dataAreaBounds.y + lastY );

				// add the row height also for rows outside the painted area, so lastY stays correct
				lastY += row.getHeight();

				// alternating rows
				boolean alternate = ( index % 2 ) == 0;

				// Rows are painted and recorded only when they overlap the band from the data area
				// top to the client height. visibleRows therefore holds only on-screen rows, and
				// hit testing and paging depend on that.
				if( rowBounds.y + rowBounds.height > this.getDataAreaBounds().y && rowBounds.y < availableHeight  )
				{
					// use the data area as clipping
					gc.setClipping( dataAreaBounds );

					row.setBounds( rowBounds );
					visibleRows.add( row );

					// The visible index is the row's position in visibleRows. findRowByY reports
					// it and selectVisibleRowOrCell indexes visibleRows with it.
					row.setVisibleIndex( visibleRows.size() - 1 );

					// reset the foreground
					gc.setForeground( getForeground() );

					
					if( row.isSelected() )
					{
						selectionVisible = true;
						visibleSelectedElements.add( row );
					}
					
					// paint row
					row.paint( gc, alternate, row.isSelected() || row.hasSelectedCells(), row == getActiveElement() );
					
					// paint row header
					if( isShowRowHeader() ) 
					{
						gc.setClipping( rowHeaderBounds );
						renderer.paintRowHeader( gc, row, new Rectangle( 0, rowBounds.y, rowHeaderBounds.width, rowBounds.height ) );
					}
				}
			}

			if( row.hasChildren() && row.isExpanded() ) 
			{
				paintRowsRecursive( gc, row.getChildren() );
			}
		}
	}

	/**
	 * Paint the resize indicator when resizing rows
	 * @param gc
	 */
	private void paintResizeRowIndicator( GC gc ) 
	{
		gc.setClipping( dataAreaBounds );

		if( resizeHandler.getCurrentResizeRow() != null ) 
		{
			// The row resize indicator is never drawn closer than 14 px below the row's top.
			// Example: row y 100 keeps it at 114 or lower.
			int y = mousePosition.y > ( resizeHandler.getCurrentResizeRow().getBounds().y - 1 + 15 ) ? mousePosition.y : ( resizeHandler.getCurrentResizeRow().getBounds().y - 1 + 15 );
			renderer.paintRowResizeIndicator( gc, y, rowHeaderBounds.width, this.getClientArea().width );
		}
	}

	/**
	 * Paint the resize indicator when resizing columns
	 * @param gc
	 */
	private void paintResizeColumnIndicator( GC gc ) 
	{
		gc.setClipping( dataAreaBounds );

		if( resizeHandler.getCurrentResizeColumn() != null ) 
		{
			// The column resize indicator stays at least minWidth - 1 right of the column's left
			// edge, so it cannot show a width below the minimum.
			int x = mousePosition.x > ( resizeHandler.getCurrentResizeColumn().getBounds().x - 1 + resizeHandler.getCurrentResizeColumn().getMinWidth() ) ? mousePosition.x : ( resizeHandler.getCurrentResizeColumn().getBounds().x - 1 + resizeHandler.getCurrentResizeColumn().getMinWidth() );
			renderer.paintColumnResizeIndicator( gc, x, columnHeaderBounds.height + columnHeaderBounds.y, this.getClientArea().height );
		}
	}

	/**
	 * Compute the Layout for painting the Control
	 */
	private void computeLayout() 
	{
		boolean rowHeader = isShowRowHeader();
		boolean columnHeader = isShowColumnHeader();

		// Bands stack top to bottom: group box, span band, column header, filter row, data area,
		// summary row. Example: client 400x300 with group box 40, no spans, header 25, filter row
		// 31 and summary 45. Header y is 40, filter y 65, data y 96, and data height
		// 300-25-40-45-31 = 159, which leaves the summary at 255..300.
		initBounds();

		if( this.showGroupbox ) 
		{
			groupBoxBounds.width = this.getClientArea().width;
			groupBoxBounds.height = 40;
		}

		// header bounds
		if( columnHeader ) 
		{
			if( this.columnSpans.hasSpans() )
			{
				columnSpanBounds = new Rectangle( 0, groupBoxBounds.height, this.getClientArea().width, spanHeaderHeight );
			}
			
			columnHeaderBounds = new Rectangle( 0, groupBoxBounds.height + columnSpanBounds.height, this.getClientArea().width, getColumnHeaderHeight() );

			if( rowHeader ) 
			{
				emptyColumnHeaderBounds.width = rowHeaderWidth;
				emptyColumnHeaderBounds.y = groupBoxBounds.height;
				emptyColumnHeaderBounds.height = columnHeaderBounds.height;

				columnHeaderBounds.x = rowHeaderWidth;
			}
		}
		else 
		{
			// A hidden column header also leaves the span band at zero size, so no header rows
			// take space.
			columnHeaderBounds = new Rectangle( 0, 0, 0, 0 );
		}

		// filter row bounds
		if( this.isShowFilterRow() )
		{
			filterRowBounds = new Rectangle( 0, columnHeaderBounds.y + columnHeaderBounds.height, this.getClientArea().width+1, DEFAULT_FILTERROW_HEIGHT);
		}
		

		// row header bounds
		if( rowHeader ) 
		{
			rowHeaderBounds.width = rowHeaderWidth;
			rowHeaderBounds.height = this.getClientArea().height - filterRowBounds.height;

			if( columnHeader ) 
			{
				rowHeaderBounds.y = (columnHeaderBounds.y + columnHeaderBounds.height) + filterRowBounds.height;
			}
		}

		// summary row
		if( showSummaryRow )
		{
			summaryRowBounds.width = this.getClientArea().width;
			summaryRowBounds.height = this.summaryRowHeight;
		}

		// data area for rows
		dataAreaBounds.x = rowHeaderBounds.width;
		dataAreaBounds.y = columnHeaderBounds.y + columnHeaderBounds.height + filterRowBounds.height ;
		dataAreaBounds.width = this.getClientArea().width - rowHeaderBounds.width;
		dataAreaBounds.height = this.getClientArea().height - columnHeaderBounds.height - groupBoxBounds.height - columnSpanBounds.height - summaryRowBounds.height - filterRowBounds.height;
	}

	
	/**
	 * init bounds
	 */
	private void initBounds()
	{
		emptyColumnHeaderBounds = new Rectangle( 0, 0, 0, 0 );
		rowHeaderBounds = new Rectangle( 0, 0, 0, 0 );
		dataAreaBounds = new Rectangle( 0, 0, 0, 0 );
		columnHeaderBounds = new Rectangle( 0, 0, 0, 0 );
		groupBoxBounds = new Rectangle( 0, 0, 0, 0 );
		columnSpanBounds = new Rectangle( 0, 0, 0, 0 );
		summaryRowBounds = new Rectangle( 0, 0, 0, 0 );
		filterRowBounds = new Rectangle( 0, 0, 0, 0 );
	}
	
	
	/**
	 * paints an empty columnheader
	 * @param gc
	 */
	private void paintEmptyColumnHeader( GC gc ) 
	{
		gc.setClipping( emptyColumnHeaderBounds );
		renderer.paintEmptyColumnHeader( gc, this.emptyColumnHeaderBounds );
	}

	/**
	 * paints the header of the TreeListView with columns
	 * @param gc
	 */
	private void paintColumnHeader( GC gc ) 
	{
		int posX = 0;
		
		// offset by horizontal offset based on the horizontal scrollbar
		if( fixedColumnCount == 0 )
		{
			posX -= horizontalOffset;
		}

		// offset by row header
		if( isShowRowHeader() )
		{
			posX += rowHeaderBounds.width;
		}

		
		gc.setClipping( columnHeaderBounds );

		// paint the header background
		renderer.paintColumnHeaderBackground( gc, null, columnHeaderBounds );

		
		int colIdx = 0;
		int nonFixedColWidth = 0;

		// paint columns according to column order
		for( TreeListColumn column : columns.getSortedColumns() )
		{
			if( column.isVisible() )
			{
				// skip grouped columns
				if( !column.isGrouped() )
				{
					if( colIdx < fixedColumnCount )
					{
						posX = paintColumn( gc, posX, column );
					}
					else
					{
						if( fixedColumnCount > 0 )
						{
							// calculate the visible start
							nonFixedColWidth += column.getWidth();

							if( horizontalOffset < nonFixedColWidth )
							{
								posX = paintColumn( gc, posX, column );
							}
							else
							{
								// Null bounds mark a column as scrolled away;
								// getFirstColumnAfterFixedColumns relies on this.
								column.bounds = null;
							}
						}
						else
						{
							posX = paintColumn( gc, posX, column );
						}
					}

					colIdx++;
				}
			}
		}
	}


	protected int paintColumn( GC gc, int posX, TreeListColumn column )
	{
		column.setBounds( new Rectangle( posX, columnHeaderBounds.y, column.getWidth(), columnHeaderBounds.height ) );
		posX += column.getWidth();
		
		
		if( isShowColumnHeader() ) 
		{
			renderer.paintColumnHeaderBackground( gc, column, column.getBounds() );
			renderer.paintColumnHeader( gc, column, column.getBounds() );

			if( column == columnMovingTo ) 
			{
				renderer.paintColumnMoveInidcator( gc, columnMoveBefore, columnMovingTo );
			}

			if( column == getSortColumn() ) 
			{
				renderer.paintColumnSortIndicator( gc, column, column.getBounds() );
			}
		}
		return posX;
	}

	private boolean alreadyFocused = false;
	private int lastIndexOf;

	/**
	 * Put the created listeners as listeners to the TreeListView.
	 */
	private void createListeners() 
	{
		disposeListener = new Listener() {
			@Override
			public void handleEvent( Event e )
			{
				onDispose( e );
			}
		};
		addListener( SWT.Dispose, disposeListener );

		// Removed from the display when the grid is disposed.
		settingsListener = new Listener() {
			@Override
			public void handleEvent( Event event ) 
			{
			}
		};
		getDisplay().addListener( SWT.Settings, settingsListener );

		addPaintListener( new PaintListener() {

			@Override
			public void paintControl( PaintEvent e ) 
			{
				onPaint( e );
			}
		} );
		addFocusListener( new FocusListener() {
			@Override
			public void focusGained( FocusEvent e ) 
			{
				// On focus with nothing active, the first row (row mode) or its first visible cell
				// (cell mode) becomes active.
				if( getActiveElement() == null && getRows().size() > 0 ) 
				{
					if( getSelectionType() == SelectionType.Row ) 
					{
						setActiveElement( getRows().get( 0 ) );
					}
					else if( getSelectionType() == SelectionType.Cell ) 
					{
						setActiveElement( getRows().get( 0 ).getFirstVisibleCell() );
					}
				}

				redraw();
				// Set after the activation above, so that automatic activation never opens an
				// editor through setActiveElement.
				alreadyFocused = true;
			}

			@Override
			public void focusLost( FocusEvent e ) 
			{
				redraw();
			}
		} );
		addMouseListener( new MouseListener() {
			@Override
			public void mouseDoubleClick( MouseEvent e ) 
			{
				onMouseDoubleClick( e );
			}

			@Override
			public void mouseDown( MouseEvent e ) 
			{
				onMouseDown( e );
			}

			@Override
			public void mouseUp( MouseEvent e ) 
			{
				onMouseUp( e );
			}

		} );
		addMouseMoveListener( new MouseMoveListener() {
			@Override
			public void mouseMove( MouseEvent e ) 
			{
				onMouseMove( e );
			}
		} );

		vScroll.addListener( SWT.Selection, new Listener() {
			@Override
			public void handleEvent( Event e ) 
			{
				onScrollSelection();
			}
		} );
		hScroll.addListener( SWT.Selection, new Listener() {
			@Override
			public void handleEvent( Event e ) 
			{
				onScrollSelection();
			}
		} );

		this.addMouseTrackListener( new MouseTrackListener() {

			@Override
			public void mouseHover( MouseEvent e ) 
			{

			}

			@Override
			public void mouseExit( MouseEvent e ) 
			{
				checkFireHoverElement( null );

				onMouseExit( e );
			}

			@Override
			public void mouseEnter( MouseEvent e ) 
			{

			}

		} );

		addListener( SWT.KeyDown, new Listener() {
			@Override
			public void handleEvent( Event e ) 
			{
				handleKeyDownEvent( e );
			}
		} );

		addListener( SWT.MouseWheel, new Listener() {
			@Override
			public void handleEvent( Event e ) 
			{
				onMouseWheel( e );
			}
		} );

	}

	/**
	 * used by the key listener to handle key strokes inside the control
	 * @param e
	 */
	public void handleKeyDownEvent( Event e )
	{
		keyboardInput.onKeyDown( e );
	}

	private void onMouseWheel( Event e ) 
	{
		int c = e.count;
		// Three wheel notches make one 56 px step. Example: count -3 scrolls down 56 px and count
		// 3 scrolls up 56 px.
		c = ( int )Math.ceil( c / 3f );

		while( c < 0 ) 
		{
			updateScrollbar( 56 );
			c++;
		}
		while( c > 0 ) 
		{
			updateScrollbar( -56 );
			c--;
		}

	}

	private void updateScrollbar( int offSet ) 
	{
		// Wheel scrolling only happens while the vertical bar is shown.
		if( vScroll != null && vScroll.isVisible() ) 
		{
			vScroll.setSelection( vScroll.getSelection() + offSet );
			onScrollSelection();
		}
	}

	/**
	 * Dispose called
	 */
	protected void onDispose( Event e ) 
	{
		// Removing this listener first keeps the re-sent dispose event from calling this handler
		// again.
		removeListener( SWT.Dispose, disposeListener );
		getDisplay().removeListener( SWT.Settings, settingsListener );
		notifyListeners( SWT.Dispose, e );
		e.type = SWT.None;

		disposing = true;

		if( columns != null )
		{
			columns.dispose();
			columns = null;
		}

		if( rows != null )
		{
			rows.dispose();
			rows = null;
		}

		if( groups != null ) 
		{
			groups.dispose();
			groups = null;
		}

		renderer.dispose();
	}

	/**
	 * On mouse exit
	 * @param e
	 */
	private void onMouseExit( MouseEvent e )
	{
		clearHover();
		resizeHandler.clear();
		redraw();
	}

	/**
	 * called by the scrollbars when the user selects something in the grid
	 */
	public void onScrollSelection() 
	{
		if( vScroll != null ) 
		{
			verticalOffset = vScroll.getSelection();
		}

		if( hScroll != null ) 
		{
			horizontalOffset = hScroll.getSelection();
		}

		// An open editor is committed on scroll; otherwise it would stay at its old position over
		// moved cells.
		applyEdit();
		redraw();
		// update() paints at once, so visibleRows matches the new offset before the callers
		// continue.
		update();
	}

	/**
	 * returns the requested rows
	 * @return the rows
	 */
	public TreeListRowCollection getRows()
	{
		// Recreated on demand, since dispose sets the collection to null.
		if( rows == null ) 
		{
			rows = new TreeListRowCollection( this );
		}
		return rows;

	}

	/**
	 * sets the visibility of the column header
	 * @param showColumnHeader
	 */
	public void setShowColumnHeader( boolean showColumnHeader ) 
	{

		this.showColumnHeader = showColumnHeader;

		redraw();
	}

	/**
	 * @return is column header visible
	 */
	public boolean isShowColumnHeader() 
	{
		return showColumnHeader;
	}

	/**
	 * sets the column header height
	 * @param columnHeaderHeight
	 *            the desired height of the column header
	 */
	public void setColumnHeaderHeight( int columnHeaderHeight ) 
	{

		this.columnHeaderHeight = columnHeaderHeight;

		redraw();
	}

	/**
	 * @return the columnHeaderHeight
	 */
	public int getColumnHeaderHeight() 
	{
		return this.columnHeaderHeight;
	}

	public int getSpanHeaderHeight()
	{
		return this.spanHeaderHeight;
	}
	
	/**
	 * sets the renderer used to paint the grid
	 * @param renderer
	 */
	public void setRenderer( TreeListRendererBase renderer )
	{
		this.renderer = renderer;
		// The renderer is initialized with this grid whenever it is set.
		this.renderer.initialize( this );

		redraw();
	}

	/**
	 * @return the renderer
	 */
	public TreeListRendererBase getRenderer() 
	{
		return renderer;
	}

	/**
	 * scrolls the specified row into view
	 * @param row
	 */
	public void scrollIntoView( TreeListRow row ) 
	{
		if( getVScroll().isVisible()  && row != null ) 
		{
			// TreeElementUtil.currentYPos is a shared static accumulator, so it is reset before
			// each search.
			TreeElementUtil.currentYPos = 0;

			boolean found = false;

			// check if we have groups
			if( groups.size() > 0 ) 
			{
				TreeElementUtil.findYPosInGroups( row, groups, found );
			}
			else 
			{
				TreeElementUtil.findYPosInRows( row, rows, found );
			}

			getVScroll().setSelection( TreeElementUtil.currentYPos );

			onScrollSelection();
		}
	}

	/**
	 * @return all visible rows height
	 */
	private int getVisibleRowsHeight()
	{
		int result = 0;
		for( TreeListRow row : visibleRows )
		{
			result += row.getBounds().height;
		}
		return result;
	}

	
	/**
	 * selects the specified row or the current active cell
	 * @param visibleRowIndex
	 */
	public void selectVisibleRowOrCell( int visibleRowIndex ) 
	{
		// handle cell
		if( getSelectionType() == SelectionType.Cell ) 
		{
			TreeListCell activeCell = (TreeListCell)getActiveElement();

			if( activeCell != null ) 
			{
				try 
				{

					int rowIndex = ( visibleRowIndex != -1 ) ? visibleRowIndex : activeCell.getParentRow().getVisibleIndex();

					// rowIndex is an index into visibleRows. A row that is off-screen after
					// scrolling throws and is ignored, leaving the selection unchanged.
					TreeListRow row2go = visibleRows.get( rowIndex );
					TreeListCell cell2Go = row2go.getCell( activeCell.getParentColumn().getIndex() );

					SelectionUtil.applySingleCellSelect( this, cell2Go );
				}
				catch( Exception e ) 
				{

				}
			}
		}
		// handle row
		else if( getSelectionType() == SelectionType.Row ) 
		{
			TreeListRow activeRow = (TreeListRow)getActiveElement();

			if( activeRow != null ) 
			{
				try 
				{
					int rowIndex = ( visibleRowIndex != -1 ) ? visibleRowIndex : activeRow.getVisibleIndex();

					TreeListRow row2go = visibleRows.get( rowIndex );
					SelectionUtil.applySingleRowSelect( this, row2go );
				}
				catch( Exception e )
				{

				}
			}
		}
		redraw();
	}

	/**
	 * @return the maximum value of the vertical scrollbar
	 */
	private int getVScrollMax() 
	{
		// A Slider's largest reachable selection is its maximum minus the thumb size.
		return vScroll.getMaximum() - vScroll.getThumb();
	}

	/**
	 * @return the index of the currently active row
	 */
	private int getActiveVisibleRowIndex()
	{
		if( getActiveElement() instanceof TreeListCell ) 
		{
			return ( ( TreeListCell )getActiveElement() ).getParentRow().getVisibleIndex();
		}
		else if( getActiveElement() instanceof TreeListRow ) 
		{
			return ( ( TreeListRow )getActiveElement() ).getVisibleIndex();
		}
		else 
		{
			return 0;
		}
	}

	/**
	 * scrolls down a page
	 */
	public void scrollPageDown() 
	{
		if( vScroll.isVisible() ) 
		{
			int rowId = getActiveVisibleRowIndex();

			// check if the scroll is already in max position
			if( vScroll.getSelection() == getVScrollMax() ) 
			{
				selectVisibleRowOrCell( visibleRows.size() - 1 );
			}
			else 
			{
				// One page is the total height of the rows painted last, including partly visible
				// ones.
				int scrollSize = this.getVisibleRowsHeight();

				int newValue = vScroll.getSelection() + scrollSize;

				if( newValue > getVScrollMax() ) 
				{
					vScroll.setSelection( getVScrollMax() );
				}
				else 
				{
					vScroll.setSelection( newValue );
				}

				updateScrollSelection();

				// When the page was clamped at the end, the last visible row is selected instead
				// of keeping the same visible position.
				if( newValue > getVScrollMax() ) 
				{
					rowId = visibleRows.size() - 1;
				}

				// Otherwise the same visible position is selected on the new page.
				selectVisibleRowOrCell( rowId );
			}
		}

	}

	/**
	 * scrolls up a page
	 */
	public void scrollPageUp() {

		if( vScroll.isVisible() ) 
		{
			int rowId = getActiveVisibleRowIndex();

			// check if the scroll is already in min position
			if( vScroll.getSelection() == vScroll.getMinimum() ) 
			{
				selectVisibleRowOrCell( 0 );
			}
			else {
				int scrollSize = this.getVisibleRowsHeight();

				int newValue = vScroll.getSelection() - scrollSize;

				if( newValue < vScroll.getMinimum() ) 
				{
					vScroll.setSelection( vScroll.getMinimum() );
					rowId = 0;
				}
				else {
					vScroll.setSelection( newValue );
				}

				updateScrollSelection();

				selectVisibleRowOrCell( rowId );
			}
		}

	}

	/**
	 * updates the scrollbar
	 */
	public void updateScrollSelection() 
	{
		if( vScroll != null ) 
		{
			verticalOffset = vScroll.getSelection();
		}

		if( hScroll != null ) 
		{

			horizontalOffset = hScroll.getSelection();
		}

		redraw();
		update();
	}

	/**
	 * sets the visiblility of the group box
	 * 
	 * @param showGroupbox
	 */
	public void setShowGroupbox( boolean showGroupbox ) 
	{

		this.showGroupbox = showGroupbox;

		redraw();
	}

	/**
	 * @return visible state of the groupbox
	 */
	public boolean isShowGroupbox() 
	{
		return showGroupbox;
	}

	/**
	 * sets whether sorting is allowed or not
	 * @param allowSorting
	 */
	public void setAllowSorting( boolean allowSorting )
	{
		this.allowSorting = allowSorting;
	}

	/**
	 * @return is sorting enabled
	 */
	public boolean isAllowSorting() 
	{
		return allowSorting;
	}

	/**
	 * sets the visible state of the row header
	 * @param showRowHeader
	 */
	public void setShowRowHeader( boolean showRowHeader )
	{

		this.showRowHeader = showRowHeader;

		redraw();
	}

	/**
	 * Visible state of row header
	 * @return result
	 */
	public boolean isShowRowHeader() 
	{
		return showRowHeader;
	}

	/**
	 * sets the row header width
	 * @param rowHeaderWidth
	 */
	public void setRowHeaderWidth( int rowHeaderWidth ) 
	{

		this.rowHeaderWidth = rowHeaderWidth;

		redraw();
	}

	/**
	 * Row Header width
	 * @return width
	 */
	public int getRowHeaderWidth() 
	{
		return rowHeaderWidth;
	}

	/**
	 * sets the column (e.g. for making a tree view)
	 * @param treeColumn
	 */
	public void setTreeColumn( TreeListColumn treeColumn )
	{
		this.treeColumn = treeColumn;
		redraw();
	}

	/**
	 * @return the treeColumn
	 */
	public TreeListColumn getTreeColumn()
	{
		if( treeColumn == null && getColumns() != null && getColumns().getColumnCount() > 0 )
		{
			// Without an explicit tree column, the first column becomes the tree column.
			treeColumn = getColumns().getAll().get( 0 );
		}
		return treeColumn;
	}

	/**
	 * gets the group index for the specified grouping column
	 * @param groupingColumn
	 * @return
	 */
	private int getTreeListGroupIndex( TreeListColumn groupingColumn )
	{
		int idx = 0;
		for( TreeListColumn column : groupingColumns ) 
		{
			if( column == groupingColumn )
			{
				return idx;
			}
			idx++;
		}
		return -1;
	}

	/**
	 * sets the specified sort column
	 * @param sortColumn
	 */
	public void setSortColumn( TreeListColumn sortColumn ) 
	{
		this.sortColumn = sortColumn;

		if( sortColumn != null ) 
		{
			// sort regular
			if( !isGrouped() ) 
			{
				if( rows != null )
				{
					rows.applySort();
					fireSort( sortColumn );
				}
			}
			// sort groups
			else if( isGrouped() ) 
			{
				if( sortColumn.isGrouped() ) 
				{
					int level = this.getTreeListGroupIndex( sortColumn );
					// Level 0 sorts the top-level groups. Deeper levels sort the child collections
					// of groups one level up. Only the children of expanded groups are searched.
					if( level == 0 )
					{
						groups.applySort();
					}
					else
					{
						this.sortGroupsInGroup( groups, level );
					}
				}
				else
				{
					// sort as usual without groups
					fireSort( sortColumn );
					sortRowsInGroup( groups );
				}
			}
			redraw();
		}
	}

	/**
	 * @return sort column
	 */
	public TreeListColumn getSortColumn() 
	{
		return sortColumn;
	}

	/**
	 * drag the current column
	 * @return the currentDragColumn
	 */
	public TreeListColumn getCurrentDragColumn() 
	{
		return currentDragColumn;
	}

	/**
	 * sets whether alternating backcolor should be enabled or not
	 * @param alternateBackcolor 
	 */
	public void setAlternateBackcolor( boolean alternateBackcolor )
	{
		this.alternateBackcolor = alternateBackcolor;
	}

	/**
	 * is alternate backcolor enabled
	 * @return result
	 */
	public boolean hasAlternateBackcolor()
	{
		return alternateBackcolor;
	}

	/**
	 * Returns a list of grouping columns.
	 * 
	 * @return the grouping columns
	 */
	public ArrayList<TreeListColumn> getGroupingColumns() 
	{
		return groupingColumns;
	}

	
	/**
	 * adds a colum span to the list of spans
	 * @param columnSpan
	 */
	void addColumnSpan( TreeListColumnSpan columnSpan)
	{
		if( columnSpans == null )
		{
			columnSpans = new TreeListColumnSpanCollection( this );
		}
		
		columnSpans.add(columnSpan);
	}
	
	/**
	 * returns the list of column spans
	 * @return
	 */
	public TreeListColumnSpanCollection getColumnSpans()
	{
		return columnSpans;
	}
	
	/**
	 * adds the specified column to the list of grouping columns
	 * 
	 * @param column
	 *            Column to use for grouping
	 */
	public void addGroupingColumn( TreeListColumn column ) 
	{
		// Grouping and tree mode exclude each other; adding a grouping column in tree mode throws.
		if( isTreeMode() )
		{
			throw new IllegalArgumentException("Grouping not possible in treemode. Please set treemode to false to use grouping of columns");
		}
		
		// init column group list
		if( groupingColumns == null ) 
		{
			groupingColumns = new ArrayList<TreeListColumn>();
		}

		// only add if enough columns are present
		if( groupingColumns.size() < getColumns().getColumnCount() - 1 ) 
		{
			groupingColumns.add( column );
			groupByColumns( groupingColumns );
		}
	}

	/**
	 * removes the specified grouping column
	 * @param column
	 *            Column to remove
	 */
	public void removeGroupingColumn( TreeListColumn column ) 
	{
		if( groupingColumns != null ) 
		{
			if( groupingColumns.contains( column ) ) 
			{
				groupingColumns.remove( column );

				if( groupingColumns.size() == 0 )
				{
					// An empty list is replaced by null, so isGrouped() becomes false unless
					// groups still exist.
					groupingColumns = null;
				}
			}

			// remove grouping of column
			column.setGrouped( false );
			groupByColumns( groupingColumns );
		}
	}

	/**
	 * refreshes grouping
	 */
	public void refreshGrouping() 
	{
		this.groupByColumns( this.groupingColumns );
	}

	/**
	 * groups the rows by the specified list of grouping columns
	 * @param columns
	 */
	private void groupByColumns( ArrayList<TreeListColumn> columns )
	{
		if( isTreeMode() )
		{
			// In tree mode grouping is left untouched.
			return;
		}
		
		groupingColumns = columns;

		// reset groups
		groups = new TreeListGroupCollection( this );

		// reset all columns is grouped
		for( TreeListColumn col : getColumns().getAll() ) 
		{
			col.setGrouped( false );
		}

		if( groupingColumns != null ) 
		{
			// mark only those columns for grouping
			for( TreeListColumn col : groupingColumns ) 
			{
				col.setGrouped( true );
			}

			assignRowsToGroups();
		}
		else  // no grouping at all
		{
			// remove all parent group references
			for( TreeListRow row : getRows().getAll() ) 
			{
				row.setParentGroup( null );
			}
		}

		clearHover();
		redraw();
	}

	/**
	 * assigns all rows to groups
	 */
	private void assignRowsToGroups()
	{
		// create new groups which are used for grouping the rows
		for( TreeListRow row : getRows().getAll() ) 
		{
			TreeListGroupCollection groupsCol = groups;

			for( int i = 0; i < groupingColumns.size(); i++ )
			{
				TreeListColumn column = groupingColumns.get( i );

				Object value = row.getCells().get( column.getIndex() ).getValue();

				TreeListGroup group = new TreeListGroup( this );
				group.setValue( value );
				// The group returned by add is the one the path continues from, so rows with equal
				// values end up in the group that add returns.
				group = groupsCol.add( group );
				group.setLevel( i );
				group.setColumn( column );

				groupsCol = group.getChildren();

				// add row to last group
				if( i == groupingColumns.size() - 1 ) 
				{
					row.setParentGroup( group );
					// The row keeps its parent collection, the view's rows, so it can still be
					// removed.
					group.getRows().getAll().add( row );
				}
			}
		}
	}

	/**
	 * @return groups
	 */
	public TreeListGroupCollection getGroups() 
	{
		return groups;
	}

	/**
	 * sets the groups
	 */
	void setGroups( TreeListGroupCollection groups ) 
	{
		this.groups = groups;
	}

	/**
	 * @return do we have a group or not?
	 */
	public boolean isGrouped() 
	{
		// The grid counts as grouped when groups exist or grouping columns are set.
		if( ( groups.size() <= 0 ) && ( groupingColumns == null || groupingColumns.size() <= 0 ) ) 
		{
			return false;
		}
		return true;
	}

	/**
	 * @return the group height
	 */
	public int getGroupHeight() 
	{
		return groupHeight;
	}

	/**
	 * Sets the Group height
	 * 
	 * @param groupHeight
	 *            in Pixels
	 */
	public void setGroupHeight( int groupHeight ) 
	{
		this.groupHeight = groupHeight;
	}

	/**
	 * @return a list of currently visible (paint region) groups (not inside of collapsed groups)
	 */
	public ArrayList<TreeListGroup> getVisibleGroups() 
	{
		return visibleGroups;
	}

	/**
	 * sorts all groups in the specified group collection
	 * @param groups
	 * @param level
	 */
	private void sortGroupsInGroup( TreeListGroupCollection groups, int level )
	{

		for( TreeListGroup group : groups.getAll() ) 
		{
			if( group.getChildren() != null && group.getLevel() == level - 1 ) 
			{
				group.getChildren().applySort();
			}
			if( group.isExpanded() ) 
			{
				sortGroupsInGroup( group.getChildren(), level );
			}
		}
	}

	/**
	 * sorts the rows of all groups in the specified group collection
	 * @param groups
	 */
	private void sortRowsInGroup( TreeListGroupCollection groups ) 
	{
		for( TreeListGroup group : groups.getAll() ) 
		{
			if( group.getRows() != null )
			{
				group.getRows().applySort();
			}
			if( group.isExpanded() )
			{
				sortRowsInGroup( group.getChildren() );
			}
		}
	}


	/**
	 * Returns the currently selected element(s)
	 * @return
	 */
	public TreeListElementCollection getSelectedElements() 
	{
		return selectedElements;
	}


	
	/**
	 * @return the currently selected rows
	 */
	public Item[] getSelectedRows() 
	{
		Item[] items = null;
		if( getSelectionType() != SelectionType.Row ) 
		{
			// In cell mode, each row with a selected cell appears once, in selection order.
			ArrayList<Item> rowItems = new ArrayList<Item>();
			for( TreeListCell cell : getSelectedElements().getCells() ) 
			{
				TreeListRow row = cell.getRow();
				if( !rowItems.contains( row ) ) 
				{
					rowItems.add( row );
				}
			}
			items = rowItems.toArray( new Item[rowItems.size()] );
		}
		else 
		{
			items = getSelectedElements().getAll().toArray( new Item[getSelectedElements().size()] );
		}
		return items;
	}

	/**
	 * Returns if selection on right clicking a line is possible or not.
	 * @return the selectOnRightClick
	 */
	public boolean getSelectOnRightClick() 
	{
		return selectOnRightClick;
	}

	/**
	 * Whether to select the row on right clicking it or not.
	 * @param selectOnRightClick
	 *            true, to enable selection on right clicking. False to disable selection
	 */
	public void setSelectOnRightClick( boolean selectOnRightClick )
	{
		this.selectOnRightClick = selectOnRightClick;
	}

	/**
	 * Sets the selection type of the rows or cells.
	 * <li>SelectionType.ROW allows only a row selection
	 * <li>SelectionType.Cell allows only a cell selection instead of the row-based selection.
	 * @param selectionType
	 *            Either SelectionType.ROW or SelectionType.CELL
	 */
	public void setSelectionType( SelectionType selectionType ) 
	{
		this.selectionType = selectionType;

	}

	/**
	 * Gets the type of selection.
	 * @return the selection type of the rows
	 */
	public SelectionType getSelectionType() 
	{
		return selectionType;
	}

	/**
	 * Sets if selection of multiple rows and cells is possible. 
	 * This only affects the possibility to select more than one element, via SHIFT- or CTRL-key not the type of selection.
	 * 
	 * @param multiSelect
	 *            True, if multiple selections should be allowed.
	 */
	public void setMultiSelect( boolean multiSelect ) 
	{
		this.multiSelect = multiSelect;
	}

	/**
	 * Is the selection of multiple rows and cells possible
	 * @return the isMultiSelect
	 */
	public boolean isMultiSelect() 
	{
		return multiSelect;
	}

	/**
	 * sets if cells or rows can be selected more than a single cell
	 * @param rangeSelect
	 */
	public void setRangeSelect( boolean rangeSelect ) 
	{
		this.rangeSelect = rangeSelect;
	}

	/**
	 * Is the selection of cells or rows more than a single cell possible
	 * @return
	 */
	public boolean isRangeSelect() 
	{
		return this.rangeSelect;
	}

	/**
	 * sets the active Element (e.g. after a click outside the tree list it can be used to focus the treelist again).
	 * @param activeElement
	 */
	public void setActiveElement( TreeListElement activeElement ) 
	{
		this.activeElement = activeElement;
		
		// An editor opens on cell activation only after the grid has gained focus once.
		if( isEditorOpenOnCellFocus() && activeElement instanceof TreeListCell && alreadyFocused )
		{
			beginEdit( false );
		}					
		
	}

	/**
	 * @return the Active element
	 */
	public TreeListElement getActiveElement() 
	{
		return activeElement;
	}

	/**
	 * 
	 * @return the bounding box for the headers
	 */
	public Rectangle getColumnHeaderBounds() 
	{
		return columnHeaderBounds;
	}

	/**
	 * 
	 * @return the Bounding box of the main data area
	 */
	public Rectangle getDataAreaBounds() 
	{
		return dataAreaBounds;
	}

	/**
	 * 
	 * @return the dimensions of the row header
	 */
	public Rectangle getRowHeaderBounds() 
	{
		return rowHeaderBounds;
	}

	/**
	 * 
	 * @return the vertical scrollbar
	 */
	public Slider getVScroll() 
	{
		return vScroll;
	}

	/**
	 * 
	 * @return the horizontal scrollbar
	 */
	public Slider getHScroll() 
	{
		return hScroll;
	}

	/**
	 * 
	 * @return Whether the Mode is currently in edit mode
	 */
	public boolean isInEditMode() 
	{
		return inEditMode;
	}

	
	/**
	 * Applies an edit on the current cell element.
	 * This can be invoked from the cellValidation event to apply immediately.
	 */
	public void applyEdit() 
	{
		if( controlEditor != null ) 
		{
			TreeListEditorBase editor = ( TreeListEditorBase )controlEditor.getEditor();
			if( editor != null ) 
			{
				// Any listener can veto in beforeEdit; the edit is then cancelled and nothing is
				// applied or validated.
				for( TreeListEditorListener editorListener : editorListeners ) 
				{
					BeforeEditEvent be = new BeforeEditEvent( editor );
					editorListener.beforeEdit( be );

					if( be.cancel ) 
					{
						this.cancelEdit();
						return;
					}
				}

				// Edit mode is cleared before the value is applied.
				inEditMode = false;
				editor.applyEdit();

				for( TreeListEditorListener editorListener : editorListeners ) 
				{
					editorListener.afterEdit( new AfterEditEvent( editor, false ) );
				}


				if( cellValidator != null )
				{
					// Row validation checks every visible column's cell of the edited row, except
					// in the filter row. Cell validation checks only the edited cell.
					if( this.getValidationType() == EnValidationType.RowOnApplyEdit )
					{
						TreeListRow row = editor.getRow();

						if( !( row instanceof TreeListFilterRow ) )
						{
							for( TreeListCell cell : row.getCells().getAll() )
							{
								if( cell.getParentColumn() != null && cell.getParentColumn().isVisible() )
								{
									validateCell( cell );
								}
							}
							redraw();
						}
					} 
					else if( getValidationType() == EnValidationType.CellOnApplyEdit )
					{
						validateCell( editor.getCell() );
						redraw();
					}
				}
			}
		}
	}

	
	/**
	 * Fires any validation on cell level if the <code>CellValidator</code> is assigned.
	 * Whether this is using row edit or cell edit, must be defined via the <code>setValidationType</code> method.
	 * 
	 * @see setValidationType
	 * @param cell
	 */
	public void validateCell( TreeListCell cell )
	{
		// Requires a cell validator; applyEdit calls this only when one is set.
		CellValidationEvent e = new CellValidationEvent( cell );
		cellValidator.validate( e );

		if( !e.isValid )
		{
			errorProvider.setCellError( cell, e.errorText );
		}
		else
		{
			errorProvider.removeCellError( cell );
		}
	}
	
	
	/**
	 * Cancels the editing of the current cell element.
	 */
	public void cancelEdit() 
	{
		if( controlEditor != null ) 
		{
			TreeListEditorBase editor = ( TreeListEditorBase )controlEditor.getEditor();

			if( editor != null ) 
			{
				for( TreeListEditorListener editorListener : editorListeners ) 
				{
					BeforeEditEvent be = new BeforeEditEvent( editor );
					// Listeners are told of the cancel through the preset flag; they cannot stop
					// it.
					be.cancel = true;

					editorListener.beforeEdit( be );
				}

				inEditMode = false;
				editor.cancelEdit();

				for( TreeListEditorListener editorListener : editorListeners ) 
				{
					editorListener.afterEdit( new AfterEditEvent( editor, true ) );
				}
			}
		}
	}

	/**
	 * Enables/Disables the option to allow editing the items
	 * 
	 * @param allowEdit
	 *            Set to true for allowing editing, defaults to false
	 */
	public void setAllowEdit( boolean allowEdit ) 
	{
		this.allowEdit = allowEdit;
	}

	/**
	 * @return Whether the editing is enabled or not
	 */
	public boolean isAllowEdit() 
	{
		return allowEdit;
	}

	/**
	 * Sets if columns are allowed to be reordered using drag and drop.
	 * @param allowColumnReorder
	 */
	public void setAllowColumnReorder( boolean allowColumnReorder ) 
	{
		this.allowColumnReorder = allowColumnReorder;
	}

	/**
	 * Are drag and drop column reorder operations allowed
	 * @return the allowColumnReorders
	 */
	public boolean isAllowColumnReorder() 
	{
		return allowColumnReorder;
	}

	/**
	 * Is the row resizing allowed using drag and drop
	 * @return
	 */
	public boolean isAllowRowResize()
	{
		return allowRowResize;
	}

	/**
	 * Sets the property whether to allow the user to resize rows using drag and drop.
	 * @param allowRowResize the allowRowResize to set
	 */
	public void setAllowRowResize( boolean allowRowResize ) 
	{
		this.allowRowResize = allowRowResize;
	}

	/**
	 * Can columns be resized with drag and drop
	 * @return the allowColumnResize
	 */
	public boolean isAllowColumnResize() 
	{
		return allowColumnResize;
	}

	/**
	 * sets if columns are allowed to be resized
	 * @param allowColumnResize
	 */
	public void setAllowColumnResize( boolean allowColumnResize ) 
	{
		this.allowColumnResize = allowColumnResize;
	}

	
	/**
	 * sets the selection range
	 * @param selectionRange
	 */
	public void setSelectionRange( SelectionRangeData selectionRange )
	{
		this.selectionRange = selectionRange;
	}

	/**
	 * 
	 * @return the selection range
	 */
	public SelectionRangeData getSelectionRange()
	{
		return selectionRange;
	}

	/**
	 * 
	 * @return whether the selected element is visible
	 */
	public boolean isSelectionVisible()
	{
		return selectionVisible;
	}

	/**
	 * sets whether the selected element is visible
	 * @param selectionVisible
	 */
	void setSelectionVisible( boolean selectionVisible )
	{
		this.selectionVisible = selectionVisible;
	}

	/**
	 * sets whether the cell selection border is shown
	 * @param showCellSelectionBorder
	 */
	public void setShowCellSelectionBorder( boolean showCellSelectionBorder )
	{
		this.showCellSelectionBorder = showCellSelectionBorder;
	}

	/**
	 * 
	 * @return whether the cell border is shown
	 */
	public boolean isShowCellSelectionBorder()
	{
		return showCellSelectionBorder;
	}

	/**
	 * is drag copy allowed
	 * @return true if allowed
	 */
	public boolean isAllowDragCopy()
	{
		return allowDragCopy;
	}

	/**
	 * sets if dragcopy is allowed
	 * @param allowDragCopy
	 */
	public void setAllowDragCopy( boolean allowDragCopy )
	{
		this.allowDragCopy = allowDragCopy;
	}

	/**
	 * activates or deactivates the  paint of the selection border
	 * @param selectionBorderActive
	 */
	public void setSelectionBorderActive( boolean selectionBorderActive )
	{
		this.selectionBorderActive = selectionBorderActive;
	}

	/**
	 * 
	 * @return vertical offset
	 */
	public int getVerticalOffset()
	{
		return verticalOffset;
	}

	/**
	 * is a dragcopy currently active
	 * @return
	 */
	public boolean isDragCopyActive()
	{
		return dragCopyActive;
	}

	/**
	 * loads the grid settings from the IDialogSettings settings object.
	 * @param settings the settings to load
	 */
	public void loadSettings( IDialogSettings settings )
	{
		// Expects the sections and keys written by saveSettings. Columns are matched by position
		// in getAll(), so the stored count must not exceed the current columns.
		IDialogSettings columnsSettings = settings.getSection( "Columns" );
		int columnCount = columnsSettings.getInt( "Count" );
		int sortColumnIndex = columnsSettings.getInt( "SortColumnIndex" );
		ArrayList<TreeListColumn> groupedColumns = new ArrayList<TreeListColumn>();

		for( int i = 0; i < columnCount; i++ )
		{
			IDialogSettings columnSetting = columnsSettings.getSection( "Column" + i );

			int index = columnSetting.getInt( "Index" );
			int visibleIndex = columnSetting.getInt( "VisibleIndex" );
			int width = columnSetting.getInt( "Width" );
			boolean visible = columnSetting.getBoolean( "Visible" );
			boolean grouped = columnSetting.getBoolean( "Grouped" );
			int sortDirection = columnSetting.getInt( "SortDirection" );

			TreeListColumn column = getColumns().getAll().get(i);
			column.setIndex( index );
			column.setVisibleIndex(visibleIndex);
			column.setWidth( width );
			column.setVisible( visible );
			column.setGrouped( grouped );
			if( grouped )
			{
				groupedColumns.add( column );
			}

			// The column whose stored index equals the stored sort index becomes the sort column,
			// which sorts immediately.
			if( sortColumnIndex == index )
			{
				column.setSortDirection( sortDirection );
				this.setSortColumn( column );
			}


		}

		getColumns().updateColumnCache();

		for( TreeListColumn column : groupedColumns )
		{
			addGroupingColumn( column );
		}

		IDialogSettings globalSettings = settings.getSection( "GlobalSettings" );
		this.setShowColumnHeader( globalSettings.getBoolean( "ShowColumnHeader" ) );
		this.setShowRowHeader( globalSettings.getBoolean( "ShowRowHeader" ) );
		this.setShowGroupbox( globalSettings.getBoolean( "ShowGroupBox" ) );
		this.setRowHeaderWidth( globalSettings.getInt( "RowHeaderWidth" ) );
		this.setColumnHeaderHeight( globalSettings.getInt( "ColumnHeaderHeight" ) );
	}

	/**
	 * save the current treelist settings to IDialogSettings
	 * @return the settings object
	 */
	public IDialogSettings saveSettings()
	{
		DialogSettings settings = new DialogSettings( "PFGridSettings" );

		IDialogSettings columnSettings = settings.addNewSection( "Columns" );
		columnSettings.put( "Count", columns.getColumnCount() );

		// -1 means no sort column; loadSettings then matches no column.
		int sortColumnIndex = getSortColumn() == null ? -1 : getSortColumn().getIndex();
		columnSettings.put( "SortColumnIndex", sortColumnIndex );

		int i = 0;
		for( TreeListColumn column : getColumns().getAll() )
		{
			IDialogSettings columnSetting = columnSettings.addNewSection( "Column" + i );

			columnSetting.put( "Index", column.getIndex() );
			columnSetting.put( "VisibleIndex", column.getVisibleIndex() );			
			columnSetting.put( "Grouped", column.isGrouped() );
			columnSetting.put( "Width", column.getWidth() );
			columnSetting.put( "Visible", column.isVisible() );
			columnSetting.put( "SortDirection", column.getSortDirection() );
			i++;
		}

		IDialogSettings globalSettings = settings.addNewSection( "GlobalSettings" );

		globalSettings.put( "ShowColumnHeader", isShowColumnHeader() );
		globalSettings.put( "ShowRowHeader", isShowRowHeader() );
		globalSettings.put( "ShowGroupBox", isShowGroupbox() );
		globalSettings.put( "RowHeaderWidth", getRowHeaderWidth() );
		globalSettings.put( "ColumnHeaderHeight", getColumnHeaderHeight() );

		return settings;
	}

	/**
	 * Removes the range of rows
	 * @param start
	 *            index of the first row to remove
	 * @param end
	 *            index of the last row to remove (inclusive)
	 */
	public void remove( int start, int end )
	{
		checkWidget();

		// Rows are removed from the highest index down, so lower indices stay valid during the
		// loop.
		for( int i = end; i >= start; i-- ) 
		{
			if( i < 0 || i > getRows().size() - 1 )
			{
				SWT.error( SWT.ERROR_INVALID_RANGE );
			}

			getRows().remove( i );
		}

		redraw();
	}

	/**
	 * sets the visibility of the summary row
	 * @param showSummaryRow
	 */
	public void setShowSummaryRow( boolean showSummaryRow ) 
	{
		this.showSummaryRow = showSummaryRow;
	}

	/**
	 * Is the summary row visible or not
	 * @return result
	 */
	public boolean isShowSummaryRow() 
	{
		return showSummaryRow;
	}

	
	/**
	 * Adds a summarizer to the specified column 
	 * @param column
	 * @param summarizer
	 */
	public void addSummarizer( TreeListColumn column, SummarizerBase summarizer ) 
	{
		summarizers.addSummarizers( column, summarizer );
	}

	/**
	 * Applies the column summarizers
	 */
	public void applyColumnSummarizers()
	{
		applyColumnSummarizers( getRows() );
	}

	/**
	 * applies the column summarizers to the specified range of rows
	 * @param rows
	 */
	private void applyColumnSummarizers( TreeListRowCollection rows )
	{
		summarizers.reset();
		for( TreeListRow row : rows.getAll() )
		{
			int i = 0;
			for( TreeListCell cell : row.getCells().getAll() )
			{
				for( SummarizerBase summarizer : summarizers.getSummarizers( getColumns().getAll().get( i ) ) )
				{
					summarizer.summarize( cell );
				}
				i++;
			}
		}

		summarizers.calculate();
	}

	/**
	 * returns the summary row height
	 * @return
	 */
	public int getSummaryRowHeight()
	{
		return summaryRowHeight;
	}

	/**
	 * sets the summary row height
	 * @param summaryRowHeight
	 */
	public void setSummaryRowHeight( int summaryRowHeight )
	{
		this.summaryRowHeight = summaryRowHeight;
	}

	/**
	 * sets full row highlighting on
	 * @param fullRowHighlight 
	 */
	public void setFullRowHighlight(boolean fullRowHighlight)
	{
		this.fullRowHighlight = fullRowHighlight;
	}

	/**
	 * is row highlight enabled 
	 * @return
	 */
	public boolean isFullRowHighlight()
	{
		return fullRowHighlight;
	}

	/**
	 * sets the count of fixed columns
	 * @param fixedColumnCount
	 */
	public void setFixedColumnCount( int fixedColumnCount )
	{
		if( this.fixedColumnCount != fixedColumnCount )
		{
			this.fixedColumnCount = fixedColumnCount;
			redraw();
		}
	}

	/**
	 * returns the number of fixed columns
	 * @return
	 */
	public int getFixedColumnCount()
	{
		return fixedColumnCount;
	}

	/**
	 * sets the new row height
	 * @param rowHeight
	 */
	public void setRowHeight( int rowHeight )
	{
		if( this.rowHeight != rowHeight )
		{
			this.rowHeight = rowHeight;
			redraw();
		}
	}

	/**
	 * returns the row height
	 * @return
	 */
	public int getRowHeight()
	{
		return rowHeight;
	}

	/**
	 * sets GroupBox Text
	 * @param groupBoxText
	 */
	public void setGroupBoxText( String groupBoxText )
	{
		if( this.groupBoxText != groupBoxText )
		{
			this.groupBoxText = groupBoxText;
			redraw();
		}
	}

	/**
	 * returns GroupBox Text
	 * @return
	 */
	public String getGroupBoxText()
	{
		return groupBoxText;
	}


	/**
	 * specifies when the editor should open
	 * @param editorMouseOpenType
	 */
	public void setEditorMouseOpenType( EditorMouseOpenType editorMouseOpenType )
	{
		this.editorMouseOpenType = editorMouseOpenType;
	}

	/**
	 * returns when the editor should open
	 * @return
	 */
	public EditorMouseOpenType getEditorMouseOpenType()
	{
		return editorMouseOpenType;
	}

	
	/**
	 * sets the cell navigation settings, used to customize certain behavior when pressing TAB or ENTER in the cells
	 * @param cellNavigationSettings
	 */
	public void setCellNavigationSettings( CellNavigationSettings cellNavigationSettings)
	{
		this.cellNavigationSettings = cellNavigationSettings;
	}
	
	/**
	 * returns the current cell navigation settings
	 * @return
	 */
	public CellNavigationSettings getCellNavigationSettings()
	{
		return cellNavigationSettings;
	}
	
	
	
	/**
	 * sets if the editor opens when a cell becomes the active element
	 * @param editorOpenOnCellFocus
	 */
	public void setEditorOpenOnCellFocus( boolean editorOpenOnCellFocus )
	{
		this.editorOpenOnCellFocus = editorOpenOnCellFocus;
	}

	/**
	 * returns if the editor opens when a cell becomes the active element
	 * @return
	 */
	public boolean isEditorOpenOnCellFocus()
	{
		return editorOpenOnCellFocus;
	}
	
	
	/**
	 * sets the visibility of the active cell/row rectangle
	 * @param showFocusRectangleInEditMode
	 */
	public void setShowFocusRectangleInEditMode( boolean showFocusRectangleInEditMode )
	{
		this.showFocusRectangleInEditMode = showFocusRectangleInEditMode;
	}
	
	/**
	 * checks if the active cell/row rectangle is visible when editing
	 * @return
	 */
	public boolean isShowFocusRectangleInEditMode()
	{
		return showFocusRectangleInEditMode;
	}

	/**
	 * adds a row and scrolls to it
	 * @return the new row
	 */
	public TreeListRow addRow() 
	{
		TreeListRow row = new TreeListRow( this );
		
		row.ensureFilledCells();
		
		// Painting before scrolling updates rowsHeight and the scrollbar maximum to include the
		// new row. Painting again after scrolling puts the row on screen before it is selected.
		redraw();
		update();
		
		moveVScrollToMax();
				
		redraw();
		update();
		
		selectAndActivateRowOrFirstVisibleCell( row );
		
		return row;
	}


	/**
	 * moves the scrollbar to it's maximum position
	 * @return whether the scrollbar is visible
	 */
	protected boolean moveVScrollToMax()
	{
		if( vScroll.isVisible() )
		{
			vScroll.setSelection( vScroll.getMaximum() );
			onScrollSelection();
			return true;
		}
		return false;
	}

	
	/**
	 * inserts a row
	 * @return the new row
	 */
	public TreeListRow insertRow( TreeListRow previousRow ) 
	{
		TreeListRow row = new TreeListRow( this, previousRow );
		
		row.ensureFilledCells();
		
		redraw();
		update();
		
		selectAndActivateRowOrFirstVisibleCell( row );
		
		return row;
	}
	
	/**
	 * copies the cell values from the specified source cell to the destination cell 
	 */
	public void copyCellValue( TreeListCell srcCell, TreeListCell destCell )
	{
		hideEditor();
		
		destCell.setValue( srcCell.getValue() );
		
		selectAndActivateCell( destCell );
		redraw();
	}


	
	
	/**
	 * select and activate the cell
	 * @param destCell
	 */
	protected void selectAndActivateCell(TreeListCell destCell)
	{
		if( getSelectionType() == SelectionType.Cell )
		{
			if( !isMultiSelect() )
			{
				SelectionUtil.applySingleCellSelect( this, destCell );
			}
			else
			{
				SelectionUtil.selectElement( destCell, true, true );	
			}
		}
	}
	
	
	/**
	 * copies the values from the specified source row to all cells of the destination row
	 */
	public void copyRowValues( TreeListRow srcRow, TreeListRow destRow )
	{
		hideEditor();
		
		for( int i = 0 ; i < srcRow.getCells().getAll().size() ; i++ )
		{
			TreeListCell destCell = destRow.getCell( i );
			
			destCell.setValue( srcRow.getCell( i ).getValue() );
		}
		
		selectAndActivateRowOrFirstVisibleCell( destRow );
		redraw();
	}

	
	/**
	 * selects and activates the first element (row or first visible cell) 
	 * and scrolls it into view
	 */
	public void selectAndActivateFirstElement()
	{
		cancelEdit();
		
		moveVScrollToMin();
		
		if( getRows().size() > 0 )
		{
			selectAndActivateRowOrFirstVisibleCell( getRows().get( 0 ) );
		}
		redraw();
	}

	
	/**
	 * automatically selects and activates a row or the first visible cell
	 * depending on the SelectionType
	 * @param row
	 */
	protected void selectAndActivateRowOrFirstVisibleCell( TreeListRow row )
	{
		if( getSelectionType() == SelectionType.Cell )
		{
			// Without multi-select, the new element replaces the selection; with it, the element
			// is added.
			if( !isMultiSelect() )
			{
				SelectionUtil.applySingleCellSelect( this, row.getFirstVisibleCell() );
			}
			else
			{
				SelectionUtil.selectElement( row.getFirstVisibleCell(), true, true );
			}
		}
		else if( getSelectionType() == SelectionType.Row )
		{
			if( !isMultiSelect() )
			{
				SelectionUtil.applySingleRowSelect( this, row );
			}
			else
			{
				SelectionUtil.selectElement( row, true, true );
			}
		}
	}
	
	/**
	 * moves the scrollbar to it's minimum position
	 */
	protected boolean moveVScrollToMin()
	{
		if( vScroll.isVisible() )
		{
			vScroll.setSelection( vScroll.getMinimum() );
			onScrollSelection();
			return true;
		}
		return false;
	}
	

	/**
	 * returns the current control editor, if there is one
	 * @return
	 */
	public TreeListControlEditor getCurrentControlEditor()
	{
		return controlEditor;
	}

	/**
	 * sets the visibility of the filter row
	 * @param showFilterRow
	 */
	public void setShowFilterRow( boolean showFilterRow )
	{
		this.showFilterRow = showFilterRow;
	}

	/**
	 * visibility of the filter row
	 * @return
	 */
	public boolean isShowFilterRow()
	{
		return showFilterRow;
	}

	/**
	 * toggles visibility of the filter row
	 */
	public void toggleShowFilterRow()
	{
		setShowFilterRow( !isShowFilterRow() );
		if( isInEditMode() )
		{
			hideEditor();
		}
		redraw();
	}

	/**
	 * returns the filter row
	 * @return
	 */
	public TreeListFilterRow getFilterRow()
	{
		return filterRow;
	}

	
	/**
	 * sets the <code>CellValidator</code> which is used to validate cells for certain conditions.
	 * @param cellValidator
	 * 			The <code>CellValidator</code> which should be used with this <code>TreeListView</code>
	 */
	public void setCellValidator( CellValidator cellValidator )
	{
		this.cellValidator = cellValidator;
	}

	/**
	 * returns the cellValidator
	 * @return
	 */
	public CellValidator getCellValidator()
	{
		return cellValidator;
	}
	
	/**
	 * returns the <code>ErrorProvider</code> for displaying errors
	 * @return
	 */
	public ErrorProvider getErrorProvider()
	{
		return errorProvider;
	}


	/**
	 * selects and activates the filter row
	 */
	public void selectFilterRow()
	{
		selectAndActivateRowOrFirstVisibleCell( getFilterRow());
	}


	/**
	 * refreshes the grid
	 */
	public void refresh()
	{
		redraw();
		update();
	}

	/**
	 * returns the first visible column which is not a fixed column
	 * @return
	 */
	public TreeListColumn getFirstColumnAfterFixedColumns()
	{
		// Columns scrolled away have null bounds, so the first non-null one after the fixed
		// columns is the first one shown.
		for ( int i = getFixedColumnCount() ; i  < getColumns().size() ; i++)
		{
			TreeListColumn column = getColumns().getSortedColumns()[i];
			
			if ( column.getBounds() != null )
			{
				return column;
			}
		}
		
		return null; 
	}

	/**
	 * returns the fixed columns width
	 * @return
	 */
	public int getFixedColumnsWidth() 
	{
		int width = 0;
		// Sums the first fixedColumnCount columns in getAll() order.
		for ( int i = 0 ;  i < getFixedColumnCount() ; i++)
		{			
			width += getColumns().getAll().get( i ).getWidth();
		}
		return width;
	}

	
	/**
	 * defines the validation type
	 * @param enValidationType
	 */
	public void setValidationType( EnValidationType enValidationType )
	{
		this.validationType = enValidationType;
	}


	/**
	 * returns the validation type
	 * @return
	 */
	public EnValidationType getValidationType()
	{
		return validationType;
	}


	/**
	 * removes the specified row from the list of rows
	 * @param row2Remove
	 */
	public void remove( TreeListRow row2Remove )
	{
		// Nothing is removed until a paint has filled visibleRows.
		if( visibleRows.size() == 0 )
		{
			return;
		}

		boolean isFirst = ( row2Remove == visibleRows.get( 0 ) );
		TreeListRow newRowToSelect = null;

		// The next row is selected when the first visible row is removed, otherwise the previous
		// one. Both links come from the last paint.
		if( isFirst )
		{
			newRowToSelect = row2Remove.getNextRow();
		}
		else
		{
			newRowToSelect = row2Remove.getPreviousRow();
		}
		
		row2Remove.getParentCollection().remove( row2Remove );
		row2Remove.setSelected( false );
		
		cancelEdit();
		
		redraw();

		if( newRowToSelect != null )
		{
			selectAndActivateRowOrFirstVisibleCell( newRowToSelect );
		}
	}


	/**
	 * returns the currently first visible row
	 * @return
	 */
	public TreeListRow getFirstVisibleRow()
	{
		if( visibleRows.size() > 0 )
		{
			return visibleRows.get(0);
		}
		return null;
	}

	
	public void doDeselectAll()
	{
		getSelectedElements().clearAndRemoveSelection();
		redraw();
	}
	
	
	public Widget doGetColumn( int index )
	{
		return getColumns().getAll().get( index ); 
	}
	
	public Item doGetItem( int index ) 
	{		
		return getRows().getAll().get( index );		
	}
	
	public int doGetItemCount()
	{
		return getRows().size();
	}
	
	public Item[] doGetItems() 
	{		
		return getRows().getAll().toArray( new Item[getRows().size()] );
	}
		
	public Item[] doGetSelection() 
	{		
		return getSelectedElements().getAll().toArray( new Item[getSelectedElements().size()] );
	}

	public int[] doGetSelectionIndices()
	{
		int[] result = new int[ getSelectedElements().size() ];
		
		int i= 0;
		for( TreeListElement element : getSelectedElements().getAll() )
		{ 
			result[i] = element.getSelectionIndex();
			i++;
		}
		return result;
	}

	/**
	 * Returns the zero-relative index of the specified item in the list of rows,
	 * or -1 if the item is not found. The search starts near the lastly found index.
	 * 
	 * @param item the search item
	 * @return the index of the item
	 */
	public int doIndexOf( Item item ) 
	{
		checkWidget();
		
		int count = getRows().size();
		// The neighbours of the last found index are checked first, which makes sequential lookups
		// constant time. Otherwise the scan starts from the end nearer the last index. Example:
		// 100 rows with last index 80 checks 80, 81, 79, then scans from 99 downward.
		if (1 <= lastIndexOf && lastIndexOf < count - 1) 
		{
			if (getRows().get( lastIndexOf ) == item ) 
			{ 
				return lastIndexOf;
			}
			if ( getRows().get( lastIndexOf + 1 ) == item ) { 
				return ++lastIndexOf;
			}
			if ( getRows().get(lastIndexOf - 1) == item ) { 
				return --lastIndexOf;
			}
		}
		
		if (lastIndexOf < count / 2) 
		{
			for (int i = 0; i < count; i++) 
			{
				if ( getRows().get( i ) == item ) 
				{ 
					lastIndexOf = i;
					return i;
				}
			}
		} 
		else 
		{
			for (int i = count - 1; i >= 0; i--) 
			{
				if ( getRows().get( i ) == item) 
				{
					lastIndexOf = i;
					return i;
				}
			}
		}
		
		return -1;
	}
	
	
	/**
	 * Removes all items from the table.
	 * 
	 */
	public void doRemoveAll()
	{
		getRows().clear();
	}
	
	
	public void doSetSelection( int[] indices )
	{
		
		if( indices.length == 0 )
		{
			return;
		}
		
		// Index selection applies only in row selection mode; the last index becomes the active
		// row.
		if( getSelectionType() == SelectionType.Row )
		{
			getSelectedElements().clearAndRemoveSelection();
			
			for( int index : indices )
			{
				TreeListRow row = getRows().get( index );
				
				if( row != null )
				{
					row.setSelected( true );
				}
			}
			setActiveElement( getRows().get( indices[indices.length-1] ) );
			redraw();
		}
		
	}
	
	/**
	 * Scrolls the item into view
	 * 
	 */
	private void scrollItemIntoView( Item item )
	{
		if( item instanceof TreeListRow )
		{
			scrollIntoView( (TreeListRow) item );
		}
		else if( item instanceof TreeListCell )
		{
			TreeListRow rowForCell = ( (TreeListCell ) item).getParentRow();
			
			if( rowForCell != null )
			{
				scrollIntoView( rowForCell );
			}
		}
	
	}
	
	
	public void doSetSelection( Item[] items )
	{
		if( items.length == 0 )
		{
			return;
		}
		
		getSelectedElements().clearAndRemoveSelection();
		
		// Every item must be a TreeListRow. The last item becomes active and the first is scrolled
		// into view.
		for( Item current : items )
		{
			( (TreeListRow) current ).setSelected( true );
		}
		
		setActiveElement( ( TreeListElement )items[items.length-1] );
		
		redraw();
		
		scrollItemIntoView( items[0] );
	}
	
	
	public void doShowItem( Item item )
	{
		scrollItemIntoView( item );
	}

	public int doGetColumnCount()
	{
		return getColumns().getColumnCount();
	}


	public void doRemove( int[] indices )
	{
		if( indices.length == 0 )
		{
			return;
		}
		
		// The indices are walked highest first, whatever their order, so the remaining indices
		// stay valid.
		int[] sorted = indices.clone();
		Arrays.sort( sorted );
		for( int i = sorted.length-1 ; i >= 0 ; i-- )
		{
			int index = sorted[i];
			
			getRows().remove( index );
		}
	}
	

}
