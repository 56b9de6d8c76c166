/*
 * An editable grid drawn into an offscreen image and redrawn in full only after reDraw() or a
 * change of size. The caller's public arrays, indexed [column][row], hold the data;
 * newTable(reset) grows the per-column settings to the column count, with defaults for new
 * entries. update() works out row height, header and row-header widths, scrollbars and the scroll
 * position, draws the columns, and then lets placeEditor move the open editor onto its cell.
 * handleEvent turns mouse presses into edits, sorts or width drags, and the inner Editor writes
 * typed text back through storeText and moves on with Enter or Tab. makeVisible, placeEditor and
 * handleEvent use the viewW, viewH, rowHeight and headerHeight that the last full redraw computed.
 */
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.List;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * An editable grid of text cells. The caller fills the public arrays (currentText[column][row],
 * the column settings) and calls newTable(), or uses setTableDimensions and the setters.
 * A click on a cell selects it and opens an editor on it: a choice for a pull-down column, else
 * a text field unless the column is protected; none in a disabled column. What is typed or
 * chosen goes straight into currentText and marks cellChanged and rowChanged.
 * Enter moves down, Tab to the right. When an edit ends the grid posts LOST_FOCUS.
 * A click on a column header sorts the rows by that column when sorting is enabled; dragging
 * the right edge of a header changes the column's width.
 */
public class JDPTextGrid extends Panel
{
	/**
	 * getTableRows takes the row count from column 0 alone, so every column is expected to be that
	 * long; storeText, sortRows and the drawing code index all columns by it.
	 */
	public String[][] currentText;		// [column][row]
	public Font[][] cellFont;			// [column][row]; null: the column's style
	public String[] columnHeader;		// null: no header row
	public int[] columnHeaderStyle;		// Font.PLAIN, Font.BOLD, ...
	public int[] columnStyle;
	public Color[] columnHeaderColor;
	public Color[] columnColor;
	public Color[] columnBGColor;
	public boolean[] columnProtected;	// not typed into (pull-down choices still apply)
	public boolean[] columnDisabled;	// not editable, drawn grey
	public boolean[] rightJustify;
	public int[] columnWidth;			// pixels, 100 unless set
	/**
	 * newTable replaces this with the order 0, 1, 2, ... when its length differs from the column
	 * count or when it holds an out-of-range or repeated column.
	 */
	public int[] columnOrder;			// the column shown at each position
	/**
	 * update sets rowHeight to the largest of the font height plus 4 and every entry here, so one
	 * tall column makes all rows taller.
	 */
	public int[] columnHeight;			// pixel height each column's cells need; null: the font's
	public String[] rowHeader;			// row header texts; null: row numbers
	public boolean[][] cellChanged;		// [column][row] edited
	public boolean[] rowChanged;
	public boolean[] columnSelected;	// the column last sorted by
	/**
	 * sortRows reorders rowKey and recordLockValue only when their length equals the row count;
	 * otherwise they are left as they are.
	 */
	public String[][] rowKey;			// [row][n] keys of the row's record, kept with the row
	public String[] recordLockValue;	// per row, kept with the row
	public int totalDataRows;			// rows loaded from the database
	public int[] fieldTypeCol;			// 0 text, 1 choice, 2 spinner, 3 checkbox
	public boolean[] isPullDownCol;
	public int[] pullDownColType;		// 0: choose from pullDownList[column][0]
	public List[][] pullDownList;
	public Vector[][] pullDownValue;	// the values stored for the items of pullDownList
	public Color gridColor = Color.lightGray;
	/**
	 * lockedCount caps this at the column count. The columns at the positions below it ignore
	 * xOffset and are drawn after the scrolling ones, so they cover them.
	 */
	public int lockedColumns;			// columns at the left that do not scroll sideways

	JDPUser user;
	boolean rowHeaderOn = true;
	boolean sortingEnabled;
	boolean sortAscending;
	boolean scrollSouthDisabled;
	int minimumWidth;
	int minimumHeight;
	Scrollbar scrollEast;
	Scrollbar scrollSouth;
	Image offscreen;
	Dimension offscreensize;
	Graphics gr;
	/**
	 * reDraw clears this and a full redraw sets it again; while it is set and the size is
	 * unchanged, update only copies the offscreen image.
	 */
	boolean nothingChanged;
	/**
	 * Recomputed on every full redraw; 18 is used only before the first paint.
	 */
	int rowHeight = 18;
	int headerHeight;
	int rowHeaderWidth;
	int firstRow;
	int xOffset;
	/**
	 * The cell area left beside and above the scrollbars, as of the last full redraw.
	 */
	int viewW;
	int viewH;
	int selCol = -1;
	int selRow = -1;
	TextField editField;
	Choice editChoice;
	int editCol = -1;
	int editRow = -1;
	/**
	 * focusGained copies this into focusedEdit, and focusLost ends the edit only when the two
	 * still match.
	 */
	int editNumber;			// counts the edits opened
	int focusedEdit = -1;	// the edit the editor had the focus for
	/**
	 * The column (not the display position) whose width a header drag changes, -1 when there is
	 * none; resizeX and resizeWidth are the x and the width at the press.
	 */
	int resizeCol = -1;
	int resizeX;
	int resizeWidth;
	final static int SBSIZE = 16;

	public JDPTextGrid(JDPUser user)
	{
		this.user = user;
		setLayout(null);
		if (user != null && user.plainFont != null)
			setFont(user.plainFont);
		// The grid has no layout manager: the scrollbars and both editors stay hidden until update
		// and placeEditor size, place and show them.
		scrollEast = new Scrollbar(Scrollbar.VERTICAL);
		add(scrollEast);
		scrollEast.hide();
		scrollSouth = new Scrollbar(Scrollbar.HORIZONTAL);
		add(scrollSouth);
		scrollSouth.hide();
		Editor editor = new Editor();
		editField = new TextField();
		// Without this Tab would move the focus away before keyPressed could see it and move to
		// the next cell.
		editField.setFocusTraversalKeysEnabled(false);
		editField.addTextListener(editor);
		editField.addActionListener(editor);
		editField.addKeyListener(editor);
		editField.addFocusListener(editor);
		add(editField);
		editField.hide();
		editChoice = new Choice();
		editChoice.addItemListener(editor);
		editChoice.addFocusListener(editor);
		add(editChoice);
		editChoice.hide();
	}

	/**
	 * Listens to the cell editors.
	 */
	class Editor implements TextListener, ActionListener, KeyListener, FocusListener, ItemListener
	{
		/**
		 * Every change in the field is written straight into the cell. storeText ignores a value
		 * equal to the cell's, so the text that placeEditor loads into the field does not mark the
		 * cell changed.
		 */
		public void textValueChanged(TextEvent e)
		{
			if (editCol >= 0 && editField.isVisible())
				storeText(editCol, editRow, editField.getText());
		}

		public void actionPerformed(ActionEvent e)
		{
			// The cell is saved first because endEdit sets editCol and editRow to -1. On the last
			// row the edit only ends.
			int c = editCol;
			int r = editRow;
			endEdit(true);
			if (r + 1 < getTableRows())
				startEdit(c, r + 1);
		}

		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_TAB) {
				e.consume();
				int c = editCol;
				int r = editRow;
				endEdit(true);
				// Tab moves by display position, not by column number: with columnOrder {2, 0, 1},
				// Tab while editing column 0 (position 1) goes to column 1 at position 2.
				// Shift-Tab goes left, and past either end the edit just ends.
				int p = position(c) + (e.isShiftDown() ? -1 : 1);
				if (p >= 0 && p < getTableColumns())
					startEdit(columnOrder[p], r);
			}
		}

		public void keyReleased(KeyEvent e)
		{
		}

		public void keyTyped(KeyEvent e)
		{
		}

		public void focusGained(FocusEvent e)
		{
			focusedEdit = editNumber;
		}

		public void focusLost(FocusEvent e)
		{
			// A click elsewhere in the grid ends the edit itself. A loss that comes after the
			// edit it belonged to was ended (the editor hidden, Enter or Tab) leaves the next one.
			if (e.getOppositeComponent() == JDPTextGrid.this || e.isTemporary() || focusedEdit != editNumber)
				return;
			endEdit(true);
		}

		public void itemStateChanged(ItemEvent e)
		{
			if (editCol < 0 || !editChoice.isVisible())
				return;
			// The stored value is the pullDownValue entry at the chosen index when there is one,
			// else the item text: with items "Yes", "No" and values "Y", "N", choosing "No" stores
			// "N". The edit then ends, so a choice closes after one pick.
			int i = editChoice.getSelectedIndex();
			String value = editChoice.getSelectedItem();
			Vector values = pullDownValues(editCol);
			if (values != null && i >= 0 && i < values.size())
				value = String.valueOf(values.elementAt(i));
			storeText(editCol, editRow, value);
			endEdit(true);
		}
	}

	/**
	 * Number of columns (of currentText).
	 */
	public int getTableColumns()
	{
		if (currentText == null)
			return 0;
		return currentText.length;
	}

	/**
	 * Number of rows (of currentText).
	 */
	public int getTableRows()
	{
		// An empty table, or one without a column 0, has no rows.
		if (currentText == null || currentText.length == 0 || currentText[0] == null)
			return 0;
		return currentText[0].length;
	}

	/**
	 * The text of a cell, "" for an empty one.
	 */
	public String getText(int column, int row)
	{
		if (currentText == null || column < 0 || column >= currentText.length
			|| row < 0 || currentText[column] == null || row >= currentText[column].length
			|| currentText[column][row] == null)
			return "";
		return currentText[column][row];
	}

	/**
	 * Unlike storeText, this marks nothing as changed, and it indexes currentText[column] without
	 * a null check.
	 */
	public void setText(String s, int column, int row)
	{
		if (currentText == null || column < 0 || column >= currentText.length
			|| row < 0 || row >= currentText[column].length)
			return;
		currentText[column][row] = s;
		// An open text editor gets the new text too; otherwise its next change would write its old
		// text back over s.
		if (column == editCol && row == editRow && editField.isVisible()
			&& !editField.getText().equals(s == null ? "" : s))
			editField.setText(s == null ? "" : s);
		reDraw();
	}

	void storeText(int column, int row, String s)
	{
		if (getText(column, row).equals(s))
			return;
		currentText[column][row] = s;
		// Run first so that cellChanged and rowChanged exist and fit the table before they are
		// indexed; false keeps the scroll position, the selection and the open editor.
		newTable(false);
		cellChanged[column][row] = true;
		rowChanged[row] = true;
		reDraw();
	}

	public String getColumnHeader(int n)
	{
		if (columnHeader == null || n < 0 || n >= columnHeader.length || columnHeader[n] == null)
			return "";
		return columnHeader[n];
	}

	public Color getColumnHeaderColor(int n)
	{
		if (columnHeaderColor == null || n < 0 || n >= columnHeaderColor.length || columnHeaderColor[n] == null)
			return Color.black;
		return columnHeaderColor[n];
	}

	/**
	 * An empty table of this many columns and rows, with default column settings.
	 */
	public void setTableDimensions(int columns, int rows)
	{
		// Every column setting is nulled so that newTable gives the new size its defaults; the
		// headers are set to "" rather than null, so a header row is shown. columnHeight,
		// rowHeader and lockedColumns are kept.
		currentText = new String[columns][rows];
		for (int c = 0; c < columns; c++)
			for (int r = 0; r < rows; r++)
				currentText[c][r] = "";
		columnHeader = new String[columns];
		for (int c = 0; c < columns; c++)
			columnHeader[c] = "";
		columnHeaderStyle = null;
		columnStyle = null;
		columnHeaderColor = null;
		columnColor = null;
		columnBGColor = null;
		columnProtected = null;
		columnDisabled = null;
		rightJustify = null;
		columnWidth = null;
		columnOrder = null;
		cellFont = null;
		cellChanged = null;
		rowChanged = null;
		columnSelected = null;
		rowKey = null;
		recordLockValue = null;
		fieldTypeCol = null;
		isPullDownCol = null;
		pullDownColType = null;
		pullDownList = null;
		pullDownValue = null;
		totalDataRows = 0;
		newTable();
	}

	/**
	 * Shows the table held in the public arrays: settings missing for a column get their
	 * defaults, and the grid starts again at the first row.
	 */
	public void newTable()
	{
		newTable(true);
	}

	/**
	 * Arrays shorter than the column count grow and keep their entries; longer ones are left as
	 * they are. cellChanged and rowChanged are replaced, and their marks lost, only when their
	 * size no longer fits. With reset the open edit ends without LOST_FOCUS and the view returns
	 * to the top left.
	 */
	void newTable(boolean reset)
	{
		int cols = getTableColumns();
		int rows = getTableRows();
		// A null columnHeader is not filled in, because null means no header row.
		if (columnHeader != null && columnHeader.length < cols) {
			String[] a = new String[cols];
			System.arraycopy(columnHeader, 0, a, 0, columnHeader.length);
			columnHeader = a;
		}
		columnHeaderStyle = fit(columnHeaderStyle, cols, Font.BOLD);
		columnStyle = fit(columnStyle, cols, Font.PLAIN);
		columnHeaderColor = fit(columnHeaderColor, cols, Color.black);
		columnColor = fit(columnColor, cols, Color.black);
		columnBGColor = fit(columnBGColor, cols, Color.white);
		columnProtected = fit(columnProtected, cols);
		columnDisabled = fit(columnDisabled, cols);
		rightJustify = fit(rightJustify, cols);
		columnWidth = fit(columnWidth, cols, 100);
		fieldTypeCol = fit(fieldTypeCol, cols, 0);
		isPullDownCol = fit(isPullDownCol, cols);
		pullDownColType = fit(pullDownColType, cols, 0);
		columnSelected = fit(columnSelected, cols);
		// New columns get a one-slot array so that pullDownItems and pullDownValues can read slot
		// 0.
		if (pullDownList == null || pullDownList.length < cols) {
			List[][] a = new List[cols][1];
			for (int c = 0; pullDownList != null && c < pullDownList.length; c++)
				a[c] = pullDownList[c];
			pullDownList = a;
		}
		if (pullDownValue == null || pullDownValue.length < cols) {
			Vector[][] a = new Vector[cols][1];
			for (int c = 0; pullDownValue != null && c < pullDownValue.length; c++)
				a[c] = pullDownValue[c];
			pullDownValue = a;
		}
		// For example {1, 1, 0} repeats column 1 and {0, 3} with two columns is out of range;
		// either is reset to the plain order.
		boolean order = columnOrder != null && columnOrder.length == cols;
		for (int p = 0; order && p < cols; p++) {
			order = columnOrder[p] >= 0 && columnOrder[p] < cols;
			for (int q = 0; order && q < p; q++)
				order = columnOrder[q] != columnOrder[p];
		}
		if (!order) {
			columnOrder = new int[cols];
			for (int p = 0; p < cols; p++)
				columnOrder[p] = p;
		}
		// The cols > 0 test keeps cellChanged[0] from being read when there are no columns.
		if (cellChanged == null || cellChanged.length != cols || (cols > 0 && cellChanged[0].length != rows))
			cellChanged = new boolean[cols][rows];
		if (rowChanged == null || rowChanged.length != rows)
			rowChanged = new boolean[rows];
		if (reset) {
			endEdit(false);
			firstRow = 0;
			xOffset = 0;
			selCol = -1;
			selRow = -1;
			reDraw();
		}
	}

	/**
	 * An array that is long enough is returned itself, not copied, so the caller's array and the
	 * grid's stay the same object; only a grown array gets def in its new entries.
	 */
	static int[] fit(int[] a, int n, int def)
	{
		if (a != null && a.length >= n)
			return a;
		int[] b = new int[n];
		for (int i = 0; i < n; i++)
			b[i] = a != null && i < a.length ? a[i] : def;
		return b;
	}

	static boolean[] fit(boolean[] a, int n)
	{
		if (a != null && a.length >= n)
			return a;
		boolean[] b = new boolean[n];
		for (int i = 0; a != null && i < a.length; i++)
			b[i] = a[i];
		return b;
	}

	/**
	 * Unlike the other two, this also replaces null entries with def, in the caller's array too
	 * when it is long enough.
	 */
	static Color[] fit(Color[] a, int n, Color def)
	{
		if (a == null || a.length < n) {
			Color[] b = new Color[n];
			for (int i = 0; a != null && i < a.length; i++)
				b[i] = a[i];
			a = b;
		}
		for (int i = 0; i < n; i++)
			if (a[i] == null)
				a[i] = def;
		return a;
	}

	/**
	 * The column count needed to index column n, never fewer than the table has: with 3 columns, n
	 * = 5 gives 6 and n = 1 gives 3.
	 */
	int columns(int n)
	{
		return n + 1 > getTableColumns() ? n + 1 : getTableColumns();
	}

	public void setColumnHeader(int n, String s)
	{
		// When columnHeader was null this also turns the header row on.
		if (columnHeader == null || columnHeader.length <= n) {
			String[] a = new String[columns(n)];
			for (int i = 0; columnHeader != null && i < columnHeader.length; i++)
				a[i] = columnHeader[i];
			columnHeader = a;
		}
		columnHeader[n] = s;
		reDraw();
	}

	public void setColumnHeaderStyle(int n, int style)
	{
		columnHeaderStyle = fit(columnHeaderStyle, columns(n), Font.BOLD);
		columnHeaderStyle[n] = style;
		reDraw();
	}

	public void setColumnWidth(int n, int width)
	{
		columnWidth = fit(columnWidth, columns(n), 100);
		columnWidth[n] = width;
		reDraw();
	}

	public void setFieldTypeCol(int n, int type)
	{
		fieldTypeCol = fit(fieldTypeCol, columns(n), 0);
		fieldTypeCol[n] = type;
	}

	public void setPullDownCol(int n, boolean flag)
	{
		isPullDownCol = fit(isPullDownCol, columns(n));
		isPullDownCol[n] = flag;
	}

	public void setPullDownColType(int n, int type)
	{
		pullDownColType = fit(pullDownColType, columns(n), 0);
		pullDownColType[n] = type;
	}

	/**
	 * The choices of a pull-down column (index is 0).
	 */
	public void setPullDownList(int column, int index, List list)
	{
		// New columns get a one-slot array; an index past the end of a column's array grows it.
		// Only slot 0 is read by pullDownItems.
		if (pullDownList == null || pullDownList.length <= column) {
			List[][] a = new List[columns(column)][];
			for (int c = 0; c < a.length; c++)
				a[c] = pullDownList != null && c < pullDownList.length ? pullDownList[c] : new List[1];
			pullDownList = a;
		}
		if (pullDownList[column] == null || pullDownList[column].length <= index) {
			List[] a = new List[index + 1];
			for (int i = 0; pullDownList[column] != null && i < pullDownList[column].length; i++)
				a[i] = pullDownList[column][i];
			pullDownList[column] = a;
		}
		pullDownList[column][index] = list;
	}

	/**
	 * Whether the row numbers (or rowHeader) are shown at the left; on by default.
	 */
	public void setRowHeaderOn(boolean flag)
	{
		rowHeaderOn = flag;
		reDraw();
	}

	public void setScrollSouthDisabled(boolean flag)
	{
		scrollSouthDisabled = flag;
		reDraw();
	}

	public void setSortingEnabled(boolean flag)
	{
		sortingEnabled = flag;
	}

	public void setMinimumWidth(int n)
	{
		minimumWidth = n;
	}

	public void setMinimumHeight(int n)
	{
		minimumHeight = n;
	}

	public Dimension preferredSize()
	{
		// With the row header on and three columns of 100 the width is 16 + 2 + 40 + 300 = 358;
		// five such columns would give 558, capped at 400. The default height, 20 + 10 * 18 + 2 =
		// 202 with a header, leaves room for ten 18-pixel rows.
		int w = minimumWidth;
		if (w <= 0) {
			w = SBSIZE + 2 + (rowHeaderOn ? 40 : 0);
			for (int c = 0; columnWidth != null && c < columnWidth.length && c < getTableColumns(); c++)
				w += columnWidth[c];
			if (w > 400)
				w = 400;
		}
		int h = minimumHeight;
		if (h <= 0)
			h = (columnHeader != null ? 1 : 0) * 20 + 10 * 18 + 2;
		return new Dimension(w, h);
	}

	public Dimension minimumSize()
	{
		return preferredSize();
	}

	public void reDraw()
	{
		// Forces the next update to redraw the image instead of copying the old one.
		nothingChanged = false;
		repaint();
	}

	/**
	 * The display position of a column.
	 */
	int position(int column)
	{
		for (int p = 0; columnOrder != null && p < columnOrder.length; p++)
			if (columnOrder[p] == column)
				return p;
		// A column missing from columnOrder counts as being at its own number.
		return column;
	}

	int lockedCount()
	{
		return lockedColumns < getTableColumns() ? lockedColumns : getTableColumns();
	}

	/**
	 * The x of the column at display position p (scrolled), as drawn.
	 */
	int columnX(int p)
	{
		// Adds up the widths of the positions before p in display order and shifts only the
		// scrolling positions by xOffset. With a 30-pixel row header, widths 100 and 80, one
		// locked column and xOffset 50, position 1 starts at 1 + 30 + 100 - 50 = 81, partly under
		// the locked column, where drawColumn's clip hides it.
		int x = 1 + rowHeaderWidth;
		for (int q = 0; q < p; q++)
			x += columnWidth[columnOrder[q]];
		if (p >= lockedCount())
			x -= xOffset;
		return x;
	}

	int lockedWidth()
	{
		int w = 0;
		for (int q = 0; q < lockedCount(); q++)
			w += columnWidth[columnOrder[q]];
		return w;
	}

	int totalWidth()
	{
		int w = 0;
		for (int q = 0; q < getTableColumns(); q++)
			w += columnWidth[columnOrder[q]];
		return w;
	}

	Vector pullDownValues(int c)
	{
		if (pullDownValue == null || c >= pullDownValue.length || pullDownValue[c] == null || pullDownValue[c].length == 0)
			return null;
		return pullDownValue[c][0];
	}

	List pullDownItems(int c)
	{
		// Only a pull-down column of type 0 that has a list in slot 0 gets the choice editor; any
		// other column edits as text.
		if (isPullDownCol == null || c >= isPullDownCol.length || !isPullDownCol[c])
			return null;
		if (pullDownColType != null && c < pullDownColType.length && pullDownColType[c] != 0)
			return null;
		if (pullDownList == null || c >= pullDownList.length || pullDownList[c] == null || pullDownList[c].length == 0)
			return null;
		return pullDownList[c][0];
	}

	/**
	 * A disabled column cannot be edited; a protected one only by its pull-down choices.
	 */
	boolean editable(int c)
	{
		if (columnDisabled != null && c < columnDisabled.length && columnDisabled[c])
			return false;
		if (pullDownItems(c) != null)
			return true;
		return !(columnProtected != null && c < columnProtected.length && columnProtected[c]);
	}

	/**
	 * Opens the editor on a cell (when its column may be edited).
	 */
	void startEdit(int c, int r)
	{
		// Any open editor closes without LOST_FOCUS. The cell is selected, and so outlined, even
		// when it cannot be edited. The editor itself appears only when the next redraw calls
		// placeEditor.
		endEdit(false);
		if (c < 0 || r < 0 || c >= getTableColumns() || r >= getTableRows())
			return;
		selCol = c;
		selRow = r;
		makeVisible(c, r);
		if (!editable(c)) {
			reDraw();
			return;
		}
		editCol = c;
		editRow = r;
		editNumber++;
		reDraw();
	}

	/**
	 * Places the editor on the cell being edited; called when the grid is drawn.
	 */
	void placeEditor()
	{
		if (editCol < 0)
			return;
		int p = position(editCol);
		int x = columnX(p);
		int y = 1 + headerHeight + (editRow - firstRow) * rowHeight;
		int w = columnWidth[editCol];
		// The editor is hidden while its cell is not wholly in view, also when it lies under the
		// locked columns, and it comes back after scrolling because this runs on every full
		// redraw.
		if (editRow < firstRow || y + rowHeight > viewH + 1 || x + w > viewW + 1
			|| (p >= lockedCount() && x < 1 + rowHeaderWidth + lockedWidth())) {
			editField.hide();
			editChoice.hide();
			return;
		}
		List items = pullDownItems(editCol);
		String text = getText(editCol, editRow);
		if (items != null) {
			// The choice is filled only when it opens; the first item whose stored value equals
			// the cell text is selected.
			if (!editChoice.isVisible()) {
				editChoice.removeAll();
				int sel = -1;
				Vector values = pullDownValues(editCol);
				for (int i = 0; i < items.countItems(); i++) {
					editChoice.addItem(items.getItem(i));
					String v = values != null && i < values.size() ? String.valueOf(values.elementAt(i)) : items.getItem(i);
					if (sel < 0 && v.equals(text))
						sel = i;
				}
				if (sel >= 0)
					editChoice.select(sel);
				editChoice.setFont(cellFont(editCol, editRow));
				editChoice.reshape(x, y, w, rowHeight);
				editChoice.show();
				editChoice.requestFocus();
			} else
				editChoice.reshape(x, y, w, rowHeight);
		} else {
			if (!editField.isVisible()) {
				editField.setText(text);
				editField.setFont(cellFont(editCol, editRow));
				editField.reshape(x, y, w, rowHeight);
				editField.show();
				editField.requestFocus();
				editField.selectAll();
			} else
				editField.reshape(x, y, w, rowHeight);
		}
	}

	/**
	 * Closes the editor; with post, tells the screen by LOST_FOCUS that an edit ended.
	 */
	void endEdit(boolean post)
	{
		// Returns at once when no edit is open, so repeated calls post LOST_FOCUS only once per
		// edit.
		if (editCol < 0)
			return;
		editCol = -1;
		editRow = -1;
		editField.hide();
		editChoice.hide();
		reDraw();
		if (post)
			postEvent(new Event(this, Event.LOST_FOCUS, null));
	}

	void makeVisible(int c, int r)
	{
		// Uses the view size of the last redraw: with viewH 200, headerHeight 20 and rowHeight 18,
		// ten rows fit, and a cell in row 15 with firstRow 0 makes firstRow 6.
		int rowsShown = viewH > headerHeight ? (viewH - headerHeight) / rowHeight : 1;
		if (rowsShown < 1)
			rowsShown = 1;
		if (r < firstRow)
			firstRow = r;
		else if (r >= firstRow + rowsShown)
			firstRow = r - rowsShown + 1;
		int p = position(c);
		if (p >= lockedCount()) {
			// the column's x as if not scrolled, from the left edge of the scrolling columns
			int left = columnX(p) + xOffset - lockedWidth() - 1 - rowHeaderWidth;
			int room = viewW - 1 - rowHeaderWidth - lockedWidth();
			if (left < xOffset)
				xOffset = left;
			else if (left + columnWidth[c] > xOffset + room)
				xOffset = left + columnWidth[c] - room;
		}
	}

	/**
	 * The grid's font, Dialog 12 while it has none.
	 */
	Font gridFont()
	{
		Font f = getFont();
		return f == null ? new Font("Dialog", Font.PLAIN, 12) : f;
	}

	Font cellFont(int c, int r)
	{
		if (cellFont != null && c < cellFont.length && cellFont[c] != null && r < cellFont[c].length && cellFont[c][r] != null)
			return cellFont[c][r];
		Font f = gridFont();
		// A column without a style setting falls back to plain.
		int style = columnStyle != null && c < columnStyle.length ? columnStyle[c] : Font.PLAIN;
		return new Font(f.getName(), style, f.getSize());
	}

	private static boolean isNumber(String s)
	{
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Sorts the rows by a column (empty cells last), keeping each row's keys with it.
	 */
	void sortRows(int column)
	{
		int rows = getTableRows();
		int cols = getTableColumns();
		Integer[] perm = new Integer[rows];
		for (int r = 0; r < rows; r++)
			perm[r] = Integer.valueOf(r);
		final int col = column;
		final boolean asc = sortAscending;
		// Sorts an index permutation and then applies it to every per-row array, so change marks,
		// cell fonts, keys and lock values stay with their rows.
		java.util.Arrays.sort(perm, new java.util.Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				String s1 = getText(col, a.intValue()).trim();
				String s2 = getText(col, b.intValue()).trim();
				// Empty cells sort last in both directions, because this test returns before the
				// direction is applied. Numbers compare by value and come before text, and text
				// compares by compareTo: "10", "9", "abc", "" ascending gives "9", "10", "abc",
				// "", and descending gives "abc", "10", "9", "".
				if (s1.equals("") || s2.equals(""))
					return s1.equals("") ? (s2.equals("") ? 0 : 1) : -1;
				int n;
				try {
					n = Double.compare(Double.parseDouble(s1), Double.parseDouble(s2));
				} catch (NumberFormatException e) {
					n = isNumber(s1) != isNumber(s2) ? (isNumber(s1) ? -1 : 1) : s1.compareTo(s2);
				}
				return asc ? n : -n;
			}
		});
		for (int c = 0; c < cols; c++) {
			String[] t = new String[rows];
			boolean[] ch = new boolean[rows];
			for (int r = 0; r < rows; r++) {
				t[r] = currentText[c][perm[r].intValue()];
				ch[r] = cellChanged[c][perm[r].intValue()];
			}
			currentText[c] = t;
			cellChanged[c] = ch;
			if (cellFont != null && c < cellFont.length && cellFont[c] != null && cellFont[c].length == rows) {
				Font[] f = new Font[rows];
				for (int r = 0; r < rows; r++)
					f[r] = cellFont[c][perm[r].intValue()];
				cellFont[c] = f;
			}
		}
		boolean[] rc = new boolean[rows];
		for (int r = 0; r < rows; r++)
			rc[r] = rowChanged[perm[r].intValue()];
		rowChanged = rc;
		if (rowKey != null && rowKey.length == rows) {
			String[][] k = new String[rows][];
			for (int r = 0; r < rows; r++)
				k[r] = rowKey[perm[r].intValue()];
			rowKey = k;
		}
		if (recordLockValue != null && recordLockValue.length == rows) {
			String[] l = new String[rows];
			for (int r = 0; r < rows; r++)
				l[r] = recordLockValue[perm[r].intValue()];
			recordLockValue = l;
		}
		// Marks the sorted column, which the header click reads to choose the direction of the
		// next sort.
		for (int c = 0; c < columnSelected.length; c++)
			columnSelected[c] = c == column;
	}

	public void paint(Graphics g)
	{
		update(g);
	}

	public void update(Graphics g)
	{
		Dimension d = size();
		if (d.width <= 0 || d.height <= 0)
			return;
		// When nothing changed, the image of the last redraw is copied as it is.
		if (nothingChanged && offscreen != null
			&& offscreensize.width == d.width && offscreensize.height == d.height) {
			g.drawImage(offscreen, 0, 0, null);
			return;
		}
		if (offscreen == null || offscreensize.width != d.width || offscreensize.height != d.height) {
			offscreen = createImage(d.width, d.height);
			if (offscreen == null)
				return;
			offscreensize = d;
			gr = offscreen.getGraphics();
		}
		nothingChanged = true;
		// Covers public arrays that the caller set without calling newTable.
		if (cellChanged == null || columnOrder == null || columnOrder.length != getTableColumns()
			|| columnWidth == null || columnWidth.length < getTableColumns())
			newTable(false);
		gr.setFont(gridFont());
		FontMetrics fm = gr.getFontMetrics();
		rowHeight = fm.getHeight() + 4;
		for (int c = 0; columnHeight != null && c < columnHeight.length; c++)
			if (columnHeight[c] > rowHeight)
				rowHeight = columnHeight[c];
		headerHeight = columnHeader != null ? rowHeight + 2 : 0;
		int rows = getTableRows();
		int cols = getTableColumns();
		rowHeaderWidth = 0;
		if (rowHeaderOn) {
			// Wide enough for the largest row number: with 250 rows, the width of "250" plus 10; a
			// longer rowHeader text widens it.
			rowHeaderWidth = fm.stringWidth(Integer.toString(rows)) + 10;
			for (int r = 0; rowHeader != null && r < rowHeader.length; r++)
				if (rowHeader[r] != null && fm.stringWidth(rowHeader[r]) + 10 > rowHeaderWidth)
					rowHeaderWidth = fm.stringWidth(rowHeader[r]) + 10;
		}

		// Which scrollbars are needed, and the area left for the cells.
		int contentW = 2 + rowHeaderWidth + totalWidth();
		int contentH = 2 + headerHeight + rows * rowHeight;
		// A horizontal bar takes height and can make a vertical one needed: with a 300 x 200 grid,
		// contentH 190 and contentW 400, east is false at first, south is true, and then 190 > 184
		// makes east true.
		boolean east = contentH > d.height;
		boolean south = !scrollSouthDisabled && contentW > d.width - (east ? SBSIZE : 0);
		if (south && !east)
			east = contentH > d.height - SBSIZE;
		viewW = d.width - (east ? SBSIZE : 0);
		viewH = d.height - (south ? SBSIZE : 0);
		int rowsShown = (viewH - 2 - headerHeight) / rowHeight;
		if (rowsShown < 1)
			rowsShown = 1;
		// Keeps the last page full: with 30 rows and 9 shown, firstRow is at most 21.
		if (firstRow > rows - rowsShown)
			firstRow = rows - rowsShown;
		if (firstRow < 0)
			firstRow = 0;
		int scrollW = totalWidth() - lockedWidth();
		int room = viewW - 2 - rowHeaderWidth - lockedWidth();
		// scrollW is the width of the scrolling columns and room the space for them, so xOffset
		// stops where the last column meets the right edge; a disabled horizontal bar pins it to
		// 0.
		if (xOffset > scrollW - room)
			xOffset = scrollW - room;
		if (xOffset < 0 || scrollSouthDisabled)
			xOffset = 0;

		gr.setColor(getBackground() == null ? Color.white : getBackground());
		gr.fillRect(0, 0, d.width, d.height);
		// The scrolling columns first, then the locked ones over them.
		for (int p = cols - 1; p >= 0; p--) {
			if (p < lockedCount())
				break;
			drawColumn(fm, p, rows);
		}
		for (int p = 0; p < lockedCount(); p++)
			drawColumn(fm, p, rows);
		if (rowHeaderOn) {
			gr.setColor(SystemColor.control);
			gr.fillRect(1, 1, rowHeaderWidth, viewH - 2);
			gr.setColor(gridColor);
			for (int r = firstRow; r < rows; r++) {
				int y = 1 + headerHeight + (r - firstRow) * rowHeight;
				if (y > viewH)
					break;
				String s = rowHeader != null && r < rowHeader.length && rowHeader[r] != null ? rowHeader[r] : Integer.toString(r + 1);
				gr.setColor(Color.black);
				gr.drawString(s, 5, y + (rowHeight - fm.getHeight()) / 2 + fm.getAscent());
				gr.setColor(gridColor);
				gr.drawLine(1, y + rowHeight - 1, rowHeaderWidth, y + rowHeight - 1);
			}
			gr.setColor(Color.gray);
			gr.drawLine(rowHeaderWidth, 1, rowHeaderWidth, viewH - 2);
		}
		gr.setColor(Color.gray);
		gr.drawRect(0, 0, viewW - 1, viewH - 1);

		if (east) {
			// The range 0 to rows with rowsShown visible makes the thumb's value the first row
			// shown.
			scrollEast.setValues(firstRow, rowsShown, 0, rows);
			scrollEast.setPageIncrement(rowsShown > 1 ? rowsShown - 1 : 1);
			scrollEast.reshape(d.width - SBSIZE, 0, SBSIZE, viewH);
			scrollEast.show();
		} else if (scrollEast.isVisible())
			scrollEast.hide();
		if (south) {
			scrollSouth.setValues(xOffset, room > 0 ? room : 1, 0, scrollW > room ? scrollW : room);
			scrollSouth.setLineIncrement(20);
			scrollSouth.setPageIncrement(room > 20 ? room - 20 : 20);
			scrollSouth.reshape(0, d.height - SBSIZE, viewW, SBSIZE);
			scrollSouth.show();
		} else if (scrollSouth.isVisible())
			scrollSouth.hide();
		placeEditor();
		g.drawImage(offscreen, 0, 0, null);
	}

	void drawColumn(FontMetrics fm, int p, int rows)
	{
		int c = columnOrder[p];
		int x = columnX(p);
		int w = columnWidth[c];
		// Scrolling columns are clipped to the right of the locked columns, and locked ones to the
		// right of the row header; a column wholly outside the view is skipped.
		int left = 1 + rowHeaderWidth + (p >= lockedCount() ? lockedWidth() : 0);
		if (x + w <= left || x >= viewW)
			return;
		gr.clipRect(left, 0, viewW - left, viewH);
		if (headerHeight > 0) {
			gr.setColor(SystemColor.control);
			gr.fillRect(x, 1, w, headerHeight);
			gr.setColor(Color.gray);
			gr.drawRect(x, 1, w - 1, headerHeight - 1);
			gr.setColor(columnHeaderColor[c]);
			Font f = gridFont();
			gr.setFont(new Font(f.getName(), columnHeaderStyle[c], f.getSize()));
			FontMetrics hm = gr.getFontMetrics();
			gr.drawString(getColumnHeader(c), x + 3, 1 + (headerHeight - hm.getHeight()) / 2 + hm.getAscent());
		}
		boolean disabled = columnDisabled != null && c < columnDisabled.length && columnDisabled[c];
		for (int r = firstRow; r < rows; r++) {
			int y = 1 + headerHeight + (r - firstRow) * rowHeight;
			if (y > viewH)
				break;
			gr.setColor(columnBGColor[c]);
			gr.fillRect(x, y, w, rowHeight);
			gr.setColor(gridColor);
			gr.drawRect(x, y, w - 1, rowHeight - 1);
			String s = getText(c, r);
			if (!s.equals("")) {
				gr.setFont(cellFont(c, r));
				FontMetrics cm = gr.getFontMetrics();
				gr.setColor(disabled ? Color.gray : columnColor[c]);
				int tx = x + 3;
				if (rightJustify != null && c < rightJustify.length && rightJustify[c])
					tx = x + w - 3 - cm.stringWidth(s);
				gr.drawString(s, tx, y + (rowHeight - cm.getHeight()) / 2 + cm.getAscent());
			}
			// The selected cell's outline is drawn over its grid line, in black.
			if (c == selCol && r == selRow) {
				gr.setColor(Color.black);
				gr.drawRect(x, y, w - 1, rowHeight - 1);
			}
		}
		// drawColumn changes the shared graphics' font and clip, so both are put back for the next
		// column.
		gr.setFont(fm.getFont());
		gr.setClip(null);
	}

	/**
	 * The display position of the column at x, or -1.
	 */
	int positionAt(int x)
	{
		for (int p = 0; p < getTableColumns(); p++) {
			int cx = columnX(p);
			int left = 1 + rowHeaderWidth + (p >= lockedCount() ? lockedWidth() : 0);
			// A point left of the clip edge is not counted, so a click on a locked column never
			// hits a scrolled column hidden under it.
			if (x >= cx && x < cx + columnWidth[columnOrder[p]] && x >= left)
				return p;
		}
		return -1;
	}

	public boolean handleEvent(Event e)
	{
		if (e.target == scrollEast) {
			// Scrolling ends the edit, with LOST_FOCUS, before the view moves.
			endEdit(true);
			firstRow = scrollEast.getValue();
			reDraw();
			return true;
		}
		if (e.target == scrollSouth) {
			endEdit(true);
			xOffset = scrollSouth.getValue();
			reDraw();
			return true;
		}
		// Events of the editors and other children go on to the parent.
		if (e.target != this)
			return false;
		if (cellChanged == null || columnOrder == null || columnOrder.length != getTableColumns()
			|| columnWidth == null || columnWidth.length < getTableColumns())
			newTable(false);
		switch (e.id) {
		case Event.MOUSE_DOWN:
			if (!isEnabled() || getTableColumns() == 0)
				return true;
			// A press within 3 pixels of a header's right edge starts a width drag and is checked
			// first, so it never sorts; e.x > rowHeaderWidth keeps the row header's edge from
			// starting one.
			if (e.y < 1 + headerHeight) {
				// The header: near a right edge starts a width change, elsewhere it sorts.
				for (int p = 0; p < getTableColumns(); p++) {
					int edge = columnX(p) + columnWidth[columnOrder[p]];
					if (Math.abs(e.x - edge) <= 3 && e.x > rowHeaderWidth) {
						endEdit(true);
						resizeCol = columnOrder[p];
						resizeX = e.x;
						resizeWidth = columnWidth[resizeCol];
						return true;
					}
				}
				int p = positionAt(e.x);
				if (p >= 0 && sortingEnabled) {
					endEdit(true);
					int c = columnOrder[p];
					// The first click on a column sorts it ascending; clicking it again while it
					// is ascending sorts it descending, and the next click ascending again.
					sortAscending = !(columnSelected[c] && sortAscending);
					sortRows(c);
					reDraw();
				}
				return true;
			}
			int p = positionAt(e.x);
			// The row comes from the last redraw's sizes: with headerHeight 20, rowHeight 18,
			// firstRow 5 and e.y 60, (60 - 1 - 20) / 18 = 2 gives row 7.
			int r = firstRow + (e.y - 1 - headerHeight) / rowHeight;
			if (p < 0 || r >= getTableRows() || e.y > viewH)
				return true;
			// A press on the cell already being edited leaves the editor as it is.
			if (editCol == columnOrder[p] && editRow == r)
				return true;
			endEdit(true);
			startEdit(columnOrder[p], r);
			return true;
		case Event.MOUSE_DRAG:
			if (resizeCol >= 0) {
				// The width follows the drag from the press point and never goes below 10 pixels;
				// MOUSE_UP ends the drag.
				int w = resizeWidth + e.x - resizeX;
				columnWidth[resizeCol] = w < 10 ? 10 : w;
				reDraw();
			}
			return true;
		case Event.MOUSE_UP:
			resizeCol = -1;
			return true;
		default:
			return false;
		}
	}
}
