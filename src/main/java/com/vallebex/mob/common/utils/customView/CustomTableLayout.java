/*
 * Builds a search-result grid whose header row and first column stay fixed while the rest scrolls,
 * using four tables laid out as quadrants: tableA holds the corner header cell, tableB the other
 * header cells, tableC the first body column and tableD the remaining body cells. Each quadrant
 * sits in a scroll view, and the custom scroll views copy their offsets to their partner so the
 * header follows the body horizontally and the first column follows it vertically. Callers must
 * construct the view, call setData, then initializeLayouts. Header taps and the pagination row
 * update the sort flags held by SearchResultActivity or the current page held by
 * ValleBexApplication, then ask the activity to issue a new request through setIntentForRequest.
 */
package com.vallebex.mob.common.utils.customView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.activities.SearchResultActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * This Class is used to build own table layout. It has four content are available.
 * 1-> This is the main container for all the contents. which is very simple RelativeLayout
 * 2-> Below holds the variable name are:
 *    --> tableA
 *    --> horizontalScrollViewB.
 *    --> scrollViewC.
 *    --> scrollViewD.
 * */
public class CustomTableLayout extends RelativeLayout {
    /**
     * Sort direction values passed as the last argument of setIntentForRequest.
     */
    private final String ASCENDING = "asc";
    private final String DESCENDING = "desc";
    /**
     * The host activity; its sortingFlag array stores one direction per column (true shows the
     * ascending icon), and it also supplies the filter JSON and the hide/show callbacks used while
     * scrolling.
     */
    private SearchResultActivity context;
    /**
     * Filled by getTableRowHeaderCellWidth: index 0 is the measured width of tableA's cell, and
     * index i > 0 is the width of tableB's child i - 1.
     */
    private int[] headerCellsWidth; // it will hold width for every cell for header tableRow . this width will be applicable for body tableRow
    /**
     * Upper bound for the next-page button; currentPage is never left above this value.
     */
    private int pageCount;
    private TableLayout tableA, tableB, tableC, tableD;
    private HorizontalScrollView horizontalScrollViewB, horizontalScrollViewD;
    private ScrollView scrollViewC, scrollViewD;
    /**
     * Display labels, index-aligned with fields; header.size() decides how many columns are built.
     */
    private List<String> header;
    /**
     * Field names that may be sorted; when it is null, or a column's field is not in it, a tap
     * shows a message and sends no request.
     */
    private List<String> sortList;//holds sorting value
    /**
     * One map per body row, keyed by the names in fields.
     */
    private List<HashMap<String, String>> docs;
    private List<String> fields;
    /**
     * Sized by fields.size() in setData, with the same indexes as header, so that header listeners
     * can reset every other column's icon.
     */
    private ImageView[] sortingImage;
    private String queryString,cat;
    private ValleBexApplication valleBexApplication;

    /**
     * The query string and category are stored only to be sent back with every sort and page
     * request.
     */
    public CustomTableLayout(SearchResultActivity context, String queryString,String cat) {
        super(context);
        this.context = context;
        this.queryString = queryString;
        this.cat=cat;
        valleBexApplication=context.getValleBexApplication();
    }

    /**
     * Must run before initializeLayouts; header building indexes fields and sortingImage up to
     * header.size() - 1, so fields needs at least as many entries as header.
     */
    public void setData(List<String> header, List<HashMap<String, String>> docs, List<String> fields, int pageCount, List<String> sortList) {
        this.header = header;
        this.docs = docs;
        this.fields = fields;
        this.pageCount = pageCount;
        this.sortList = sortList;
        sortingImage = new ImageView[fields.size()];
    }

    /**
     * The order of steps is required: ids are set before RelativeLayout rules refer to them,
     * header rows must exist before their cells are measured, the measured widths must exist
     * before body rows read them, and body rows must exist before their heights are matched.
     */
    public void initializeLayouts() {
        try {
            // One width per header column, written later by getTableRowHeaderCellWidth.
            headerCellsWidth = new int[header.size()];
            initComponents();
            setComponentsId();
            // The tags set here decide which partner each custom scroll view mirrors.
            setScrollViewAndHorizontalScrollViewTag();
            //horizontalScrollViewB and horizontalScrollViewD are the horizontal scroll views
            horizontalScrollViewB.addView(tableB);
            horizontalScrollViewB.setHorizontalScrollBarEnabled(false);

            //scrollC an scrollD is the scrollView (vertical)
            scrollViewC.addView(tableC);
            scrollViewC.setHorizontalScrollBarEnabled(false);
            // scrollViewD wraps horizontalScrollViewD, so the body quadrant scrolls vertically and
            // horizontally.
            scrollViewD.addView(horizontalScrollViewD);
            scrollViewD.setHorizontalScrollBarEnabled(false);


            horizontalScrollViewD.addView(tableD);
            horizontalScrollViewD.setHorizontalScrollBarEnabled(false);
            addComponentToMainLayout();
            addTableRowToTableA();
            addTableRowToTableB();
            // Header rows are equalised first, then their cell widths are taken as the column
            // widths for the body rows.
            resizeHeaderHeight();
            getTableRowHeaderCellWidth();
            generateTableC_AndTable_D();
            resizeBodyTableRowHeight();
        } catch (Exception e) {
            // Any failure while building is reported through ErrorHandlingUtils with the activity,
            // and the table stays partly built.
            e.printStackTrace();
            ErrorHandlingUtils.handleError(context,e);
        }
    }

    private void initComponents() {
        try {
            tableA = new TableLayout(context);
            tableB = new TableLayout(context);
            tableC = new TableLayout(context);
            tableD = new TableLayout(context);
            horizontalScrollViewB = new MyHorizontalScrollView(context);
            horizontalScrollViewD = new MyHorizontalScrollView(context);
            scrollViewC = new MyScrollView(context);
            scrollViewD = new MyScrollView(context);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(context,e);
        }
    }

    private void setComponentsId() {
        try {
            // These ids are the anchors for the RIGHT_OF and BELOW rules; horizontalScrollViewD
            // needs none because it lives inside scrollViewD.
            tableA.setId(R.id.tableA);
            horizontalScrollViewB.setId(R.id.horizontalScrollViewB);
            scrollViewC.setId(R.id.scrollViewC);
            scrollViewD.setId(R.id.scrollViewD);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(context,e);
        }
    }

    private void setScrollViewAndHorizontalScrollViewTag() {
        try {
            // The inner scroll classes compare these exact strings, ignoring case, so a change
            // here has to be made there too.
            horizontalScrollViewB.setTag("horizontal scroll view b");
            horizontalScrollViewD.setTag("horizontal scroll view d");
            scrollViewC.setTag("scroll view c");
            scrollViewD.setTag("scroll view d");
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(context,e);
        }
    }

    private void addComponentToMainLayout() {
        try {
            // here add the child layout component
            RelativeLayout.LayoutParams componentB_Params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // B goes right of A, C goes below A, and D goes right of C and below B, which forms a
            // 2 by 2 grid.
            componentB_Params.addRule(RelativeLayout.RIGHT_OF, tableA.getId());
            RelativeLayout.LayoutParams componentC_Params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            componentC_Params.addRule(RelativeLayout.BELOW, tableA.getId());
            RelativeLayout.LayoutParams componentD_Params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            componentD_Params.addRule(RelativeLayout.RIGHT_OF, scrollViewC.getId());
            componentD_Params.addRule(RelativeLayout.BELOW, horizontalScrollViewB.getId());
            // tableA gets default parameters, so it sits at the top-left corner.
            addView(tableA);
            addView(horizontalScrollViewB, componentB_Params);
            addView(scrollViewC, componentC_Params);
            addView(scrollViewD, componentD_Params);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(context,e);
        }
    }

    private void addTableRowToTableA() {
        tableA.addView(componentATableRow());
    }

    private void addTableRowToTableB() {
        tableB.addView(componentBTableRow());
    }

    /**
     * Builds the corner header cell for column 0; a tap resets every other column to ascending,
     * flips column 0 and requests the current page sorted by that field, e.g. flag[0] true gives
     * the descending icon, flag false and a DESCENDING request.
     */
    private TableRow componentATableRow() {
        try {
            TableRow row = new TableRow(context);
            final String sortFieldName = fields.get(0);
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_header_container, null);
            TextView headerText = view.findViewById(R.id.header_text);
            headerText.setText(header.get(0));
            sortingImage[0] = view.findViewById(R.id.img_sorting);
            // The icon is taken from the activity's stored flag, so a view rebuilt after a request
            // keeps the direction shown before.
            if (context.sortingFlag[0]) {
                sortingImage[0].setImageResource(R.mipmap.ic_ascending);
            } else {
                sortingImage[0].setImageResource(R.mipmap.ic_descending);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sortList != null) {
                        if (sortList.contains(sortFieldName)) {
                            // Runs only on tap, after componentBTableRow has filled
                            // sortingImage[1..n-1].
                            for (int i = 0; i < header.size(); i++) {
                                if (i != 0) {
                                    sortingImage[i].setImageResource(R.mipmap.ic_ascending);
                                    context.sortingFlag[i] = true;
                                }
                            }
                            // The sort column is sent as a JSON object whose "data" array holds
                            // the one field name; it stays empty if building the JSON fails.
                            String sortingColumn = "";
                            try {
                                JSONObject jsonObject = new JSONObject();
                                JSONArray array = new JSONArray();
                                array.put(sortFieldName);
                                jsonObject.put("data", array);
                                sortingColumn = jsonObject.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (context.sortingFlag[0]) {
                                sortingImage[0].setImageResource(R.mipmap.ic_descending);
                                context.sortingFlag[0] = false;
                                context.setIntentForRequest(cat, valleBexApplication.currentPage, queryString, context.getFilterJson(), sortingColumn, DESCENDING);
                            } else {
                                sortingImage[0].setImageResource(R.mipmap.ic_ascending);
                                context.sortingFlag[0] = true;
                                context.setIntentForRequest(cat, valleBexApplication.currentPage, queryString, context.getFilterJson(), sortingColumn, ASCENDING);
                            }
                        } else {
                            Toast.makeText(context, R.string.no_sorting_message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.no_sorting_message, Toast.LENGTH_LONG).show();
                    }
                }
            });
            row.addView(view);
            return row;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(context,e);
            // Returns null after the error has been reported.
            return null;
        }
    }

    /**
     * Builds header cells for columns 1 to header.size() - 1; loop index x maps to column x + 1,
     * and temp keeps a per-cell copy of x for its listener.
     */
    private TableRow componentBTableRow() {
        try {
            TableRow row = new TableRow(context);
            int headerFieldCount = header.size();
            TableRow.LayoutParams para = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            para.setMargins(2, 0, 0, 0);
            for (int x = 0; x < headerFieldCount - 1; x++) {
                final String sortFieldName = fields.get(x + 1);
                final int temp = x;
                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_header_container, null);
                TextView headerText = view.findViewById(R.id.header_text);
                headerText.setText(header.get(x + 1));
                sortingImage[x + 1] = view.findViewById(R.id.img_sorting);
                if (context.sortingFlag[x + 1]) {
                    sortingImage[x + 1].setImageResource(R.mipmap.ic_ascending);
                } else {
                    sortingImage[x + 1].setImageResource(R.mipmap.ic_descending);
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sortList != null) {
                            // Same field as sortFieldName, looked up again by the captured index.
                            if (sortList.contains(fields.get(temp + 1))) {
                                String sortingColumn = "";
                                LogUtil.i(getClass().getName(), "pressed index===> " + temp);
                                // Resets every column except the tapped one, column 0 included, to
                                // ascending.
                                for (int i = 0; i < header.size(); i++) {
                                    if (i != temp + 1) {
                                        sortingImage[i].setImageResource(R.mipmap.ic_ascending);
                                        context.sortingFlag[i] = true;
                                    }
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    JSONArray array = new JSONArray();
                                    array.put(sortFieldName);
                                    jsonObject.put("data", array);
                                    sortingColumn = jsonObject.toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The request uses the flag value read before it is flipped: true
                                // sends DESCENDING, then the flag becomes false.
                                if (context.sortingFlag[temp + 1]) {
                                    context.setIntentForRequest(cat, valleBexApplication.currentPage, queryString, context.getFilterJson(), sortingColumn, DESCENDING);
                                    sortingImage[temp + 1].setImageResource(R.mipmap.ic_descending);
                                    context.sortingFlag[temp + 1] = false;
                                } else {
                                    context.setIntentForRequest(cat, valleBexApplication.currentPage, queryString, context.getFilterJson(), sortingColumn, ASCENDING);
                                    sortingImage[temp + 1].setImageResource(R.mipmap.ic_ascending);
                                    context.sortingFlag[temp + 1] = true;
                                }
                            } else {
                                Toast.makeText(context, R.string.no_sorting_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, R.string.no_sorting_message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                row.addView(view);
            }
            return row;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(context,e);
            return null;
        }
    }

    /**
     * Loops docs.size() + 1 times; the last pass appends the pagination row to tableC and an empty
     * row to tableD, so both tables always have the same number of rows for
     * resizeBodyTableRowHeight to pair up, even when docs is empty.
     */
    private void generateTableC_AndTable_D() {
        try {
            for (int x = 0; x <= docs.size(); x++) {
                if (x != docs.size()) {  //this is for normal table row
                    HashMap<String, String> doc = docs.get(x);
                    TableRow tableRow_C = tableRowForTableC(doc);
                    TableRow tableRow_D = tableRowForTableD(doc);
                    tableC.addView(tableRow_C);
                    tableD.addView(tableRow_D);
                } else {   //this is for next and previous button and empty view for table D
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.view_item_pagination_for_next_previous, null);
                    final ImageView nextBtn = view.findViewById(R.id.next_btn);
                    final ImageView previousBtn = view.findViewById(R.id.previous_btn);
                    // Past page 1 the previous button shows as active; otherwise it keeps the icon
                    // from the layout.
                    if (valleBexApplication.currentPage > 1) {
                        previousBtn.setImageResource(R.mipmap.ic_previous_result);
                    }
                    nextBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The page is incremented first and rolled back if it passes
                            // pageCount, e.g. pageCount 3 and currentPage 3 give 4, then the
                            // inactive icon and a return to 3 with no request.
                            valleBexApplication.currentPage++;
                            if (valleBexApplication.currentPage > pageCount) {
                                nextBtn.setImageResource(R.mipmap.ic_next_inactive);
                                valleBexApplication.currentPage--;
                            } else {
                                nextBtn.setImageResource(R.mipmap.ic_next_result);
                                previousBtn.setImageResource(R.mipmap.ic_previous_result);
                                // Page requests send an empty sort column and order.
                                context.setIntentForRequest(cat, valleBexApplication.currentPage, queryString, context.getFilterJson(), "", "");
                            }
                        }
                    });
                    previousBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On page 1 nothing is requested and the button shows as inactive.
                            if (valleBexApplication.currentPage > 1) {
                                nextBtn.setImageResource(R.mipmap.ic_next_result);
                                previousBtn.setImageResource(R.mipmap.ic_previous_result);
                                valleBexApplication.currentPage--;
                                context.setIntentForRequest(cat, valleBexApplication.currentPage, queryString, context.getFilterJson(), "", "");
                            } else {
                                previousBtn.setImageResource(R.mipmap.ic_previous_inactive);
                            }
                        }
                    });
                    TableRow row = new TableRow(context);
                    row.addView(view);
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View empty = inflater.inflate(R.layout.view_empty, null);
                    TableRow emptyRow = new TableRow(context);
                    emptyRow.addView(empty);
                    tableD.addView(emptyRow);
                    tableC.addView(row);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(context,e);
        }
    }

    /**
     * Fixing the width to headerCellsWidth[0] lines the first body column up with the corner
     * header cell; the 2 px top margin leaves a gap between rows.
     */
    private TableRow tableRowForTableC(HashMap<String, String> doc) {
        try {
            TableRow.LayoutParams params = new TableRow.LayoutParams(headerCellsWidth[0], ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 2, 0, 0);
            TableRow tableRow = new TableRow(context);
            TextView textView = bodyTextView(doc.get(fields.get(0)));
            textView.setPadding(16, 16, 16, 16);
            tableRow.addView(textView, params);
            return tableRow;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(context,e);
            return null;
        }
    }

    /**
     * Builds one cell for each child of tableB's header row, each as wide as its header cell;
     * fields named website or email, ignoring case, become icon buttons, and all other fields
     * become text cells.
     */
    private TableRow tableRowForTableD(final HashMap<String, String> doc) {
        try {
            TableRow tableRow = new TableRow(context);

            int loopCount = ((TableRow) tableB.getChildAt(0)).getChildCount();
            for (int x = 0; x < loopCount; x++) {
                final int temp = x;
                TableRow.LayoutParams para = new TableRow.LayoutParams(headerCellsWidth[x + 1], TableRow.LayoutParams.MATCH_PARENT);
                para.setMargins(2, 2, 0, 0);
                if (fields.get(x + 1).equalsIgnoreCase("website")) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View rowWebsiteOrMail = inflater.inflate(R.layout.view_when_website_search_result, null);
                    LinearLayout view = rowWebsiteOrMail.findViewById(R.id.website_img_container);
                    ImageView imageView = rowWebsiteOrMail.findViewById(R.id.website_img);
                    imageView.setImageResource(R.mipmap.ic_website);
                    // A view that still has a parent cannot be added to another, so the container
                    // is detached from its inflated layout first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String URL = doc.get(fields.get(temp + 1));
                            if (URL.contains("http://")) {
                                URL = URL.replace("http://", "");
                            } else if (URL.contains("https://")) {
                                URL = URL.replace("https://", "");
                            }
                            // The placeholders na, n/a and n.a., in any case, mean no website, and
                            // a message is shown instead.
                            if ((!URL.equalsIgnoreCase("na")) && (!URL.equalsIgnoreCase("n/a")) && (!URL.equalsIgnoreCase("n.a."))) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + URL));
                                context.startActivity(browserIntent);
                            } else {
                                Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    tableRow.addView(view, para);
                } else if (fields.get(x + 1).equalsIgnoreCase("email")) {
                    // Read when the row is built and used only for the placeholder check; the
                    // mailto URI reads the map again.
                    final String emailId = doc.get(fields.get(temp + 1));
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View rowWebsiteOrMail = inflater.inflate(R.layout.view_when_website_search_result, null);
                    LinearLayout view = rowWebsiteOrMail.findViewById(R.id.website_img_container);
                    ImageView imageView = rowWebsiteOrMail.findViewById(R.id.website_img);
                    imageView.setImageResource(R.mipmap.ic_email_result);
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((!emailId.equalsIgnoreCase("na")) && (!emailId.equalsIgnoreCase("n/a")) && (!emailId.equalsIgnoreCase("n.a."))) {
                                // Opens a mailto: URI with fixed subject and body extras.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + doc.get(fields.get(temp + 1))));
                                intent.putExtra(Intent.EXTRA_SUBJECT, "your_subject");
                                intent.putExtra(Intent.EXTRA_TEXT, "your_text");
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, R.string.no_mail, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    tableRow.addView(view, para);
                } else {
                    TextView textViewB = bodyTextView(doc.get(fields.get(x + 1)));
                    textViewB.setPadding(16, 16, 16, 16);
                    tableRow.addView(textViewB, para);
                }
            }
            return tableRow;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(context,e);
            return null;
        }
    }

    /**
     * White text cell with black text, used for every plain body cell.
     */
    private TextView bodyTextView(String label) {
        TextView bodyTextView = new TextView(context);
        bodyTextView.setBackgroundColor(Color.WHITE);
        bodyTextView.setTextColor(context.getResources().getColor(R.color.color_black));
        bodyTextView.setGravity(15);
        bodyTextView.setText(label);
        return bodyTextView;
    }

    /**
     * Converts 120 dp to pixels with rounding, e.g. density 2.0 gives (int)(240 + 0.5) = 240 px.
     */
    private TextView headerTextView(String label) {
        TextView headerTextView = new TextView(context);
        headerTextView.setBackgroundColor(Color.WHITE);
        headerTextView.setText(label);
        headerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        headerTextView.setPadding(16, 20, 16, 16);
        headerTextView.setBackgroundColor(context.getResources().getColor(R.color.primary_color));
        headerTextView.setTextColor(context.getResources().getColor(R.color.color_white));
        final float scale = getContext().getResources().getDisplayMetrics().density;
        int pixels = (int) (120 * scale + 0.5f);
        headerTextView.setWidth(pixels);
        return headerTextView;
    }

    /**
     * Measures both header rows at natural size and stretches the shorter one to the taller
     * height, e.g. A 80 and B 120 resize A to 120; when equal, B is passed with its own height.
     */
    void resizeHeaderHeight() {
        TableRow productNameHeaderTableRow = (TableRow) tableA.getChildAt(0);
        TableRow productInfoTableRow = (TableRow) tableB.getChildAt(0);

        int rowAHeight = viewHeight(productNameHeaderTableRow);
        int rowBHeight = viewHeight(productInfoTableRow);

        TableRow tableRow = rowAHeight < rowBHeight ? productNameHeaderTableRow : productInfoTableRow;
        int finalHeight = rowAHeight > rowBHeight ? rowAHeight : rowBHeight;

        matchLayoutHeight(tableRow, finalHeight);
    }

    /**
     * Walks every header cell in display order: index 0 from tableA, and index x from tableB child
     * x - 1, so the array's length header.size() is covered exactly.
     */
    void getTableRowHeaderCellWidth() {
        final int tableAChildCount = ((TableRow) tableA.getChildAt(0)).getChildCount();
        final int tableBChildCount = ((TableRow) tableB.getChildAt(0)).getChildCount();
        for (int x = 0; x < tableAChildCount + tableBChildCount; x++) {
            if (x == 0) {
                headerCellsWidth[x] = viewWidth(((TableRow) tableA.getChildAt(0)).getChildAt(x));
            } else {
                headerCellsWidth[x] = viewWidth(((TableRow) tableB.getChildAt(0)).getChildAt(x - 1));
            }
        }

    }

    /**
     * Pairs row x of tableC with row x of tableD and stretches the shorter of each pair; this
     * depends on both tables having equal row counts.
     */
    void resizeBodyTableRowHeight() {
        final int tableC_ChildCount = tableC.getChildCount();
        for (int x = 0; x < tableC_ChildCount; x++) {
            TableRow productNameHeaderTableRow = (TableRow) tableC.getChildAt(x);
            TableRow productInfoTableRow = (TableRow) tableD.getChildAt(x);

            int rowAHeight = viewHeight(productNameHeaderTableRow);
            int rowBHeight = viewHeight(productInfoTableRow);

            final TableRow tableRow = rowAHeight < rowBHeight ? productNameHeaderTableRow : productInfoTableRow;
            int finalHeight = rowAHeight > rowBHeight ? rowAHeight : rowBHeight;
            matchLayoutHeight(tableRow, finalHeight);
        }
    }

    // match the height of the two rows
    private void matchLayoutHeight(TableRow tableRow, int height) {

        // The target height minus vertical margins is written to the cell's LayoutParams, e.g. 120
        // with a top margin of 2 gives 118; in a multi-cell row only the first cell that is not
        // the tallest is changed before returning.
        int tableRowChildCount = tableRow.getChildCount();

        // if a row has only one cell
        if (tableRow.getChildCount() == 1) {

            View view = tableRow.getChildAt(0);
            TableRow.LayoutParams params = (TableRow.LayoutParams) view.getLayoutParams();
            params.height = height - (params.bottomMargin + params.topMargin);

            return;
        }

        // if a row has more than one cell
        for (int x = 0; x < tableRowChildCount; x++) {
            View view = tableRow.getChildAt(x);
            TableRow.LayoutParams params = (TableRow.LayoutParams) view.getLayoutParams();

            if (!isTheHighestLayout(tableRow, x)) {

                params.height = height - (params.bottomMargin + params.topMargin);
                return;

            }
        }
    }

    // check if the view has the highest height in a tablerow
    private boolean isTheHighestLayout(TableRow tableRow, int layoutPosition) {

        // The strict comparison keeps the earliest index on ties, and if every height is 0 the
        // result stays -1, so no position matches.
        int highestViewPosition = -1;
        int viewHeight = 0;

        int tableRowChildCount = tableRow.getChildCount();
        for (int x = 0; x < tableRowChildCount; x++) {
            View view = tableRow.getChildAt(x);

            int height = viewHeight(view);

            if (viewHeight < height) {
                highestViewPosition = x;
                viewHeight = height;
            }

        }

        return highestViewPosition == layoutPosition;
    }

    /**
     * Measuring with UNSPECIFIED gives the natural size without a parent constraint, so this works
     * before any layout pass.
     */
    private int viewHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    private int viewWidth(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /**
     * Copies this view's horizontal offset to its partner, B to D and D to B, keeping the vertical
     * offset 0; the tag must be set before any scroll, or the String cast fails.
     */
    class MyHorizontalScrollView extends HorizontalScrollView {
        public MyHorizontalScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (((String) getTag()).equalsIgnoreCase("horizontal scroll view b")) {
                // scrollTo on the partner calls back here only if its offset changes, so mirroring
                // the same value stops after one round.
                horizontalScrollViewD.scrollTo(l, 0);
            } else {
                horizontalScrollViewB.scrollTo(l, 0);
            }
        }
    }

    /**
     * Vertical scroll view that mirrors its offset to its partner, C to D and D to C, and asks the
     * activity to hide or show its controls after about 100 px of movement in one direction.
     */
    class MyScrollView extends ScrollView {
        /**
         * Threshold in pixels of accumulated scrolling before controls are hidden or shown again.
         */
        private static final int HIDE_THRESHOLD = 100;
        private int scrolledDistance = 0;
        private boolean controlsVisible = true;

        public MyScrollView(Context context) {
            super(context);
            setVerticalScrollBarEnabled(false);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // dx is only logged.
            int dx = oldl - l;
            int dy = t - oldt;
            LogUtil.i(getClass().getName(), "dx --------->" + dx);
            LogUtil.i(getClass().getName(), "dy --------->" + dy);


            // The threshold is checked before the new dy is added, so crossing it acts on the next
            // event: dy 40, 40 and 30 reach 110, and the following event hides the controls and
            // resets the counter.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                context.hideViews();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                context.showViews();
                controlsVisible = true;
                scrolledDistance = 0;
            }

            // Only movement that could change the state counts: down while controls show, up while
            // they are hidden.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
                LogUtil.i(getClass().getName(), "scrolled distance --------> " + scrolledDistance);
            }

            // Both C and D run this code, so each keeps its own counter while also mirroring the
            // other.
            if (((String) getTag()).equalsIgnoreCase("scroll view c")) {
                scrollViewD.scrollTo(0, t);
            } else {
                scrollViewC.scrollTo(0, t);
            }
        }
    }


}
