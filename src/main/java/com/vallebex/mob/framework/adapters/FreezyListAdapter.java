package com.vallebex.mob.framework.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.framework.activities.SearchResultActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Binds one text row per map in mapList, showing the value stored under key.
 */
public class FreezyListAdapter extends RecyclerView.Adapter<FreezyListAdapter.ViewHolder> {
    private SearchResultActivity context;
    private List<HashMap<String, String>> mapList;
    private String key;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView freezyText;

        public ViewHolder(View itemView) {
            super(itemView);
            freezyText = itemView.findViewById(R.id.single_result_freezy);
        }
    }

    public FreezyListAdapter(SearchResultActivity context, List<HashMap<String, String>> mapList, String key) {
        this.context = context;
        this.mapList = mapList;
        this.key = key;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_frezzy_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, String> map = mapList.get(position);
        holder.freezyText.setText(map.get(key));
        //get the dimensions of the screen
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Uses a 10sp text size, 10px padding and the full screen width as the wrap limit.
        int height = getHeight(context, map.get(key), 10, width, Typeface.DEFAULT, 10);
        int lines = holder.freezyText.getLineCount();
        int lineHeight = holder.freezyText.getLineHeight();
        // Make a specifications and give it to measure method
        holder.freezyText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
// Get output width of the row in pixel
        int row_width = holder.freezyText.getMeasuredWidth();
        LogUtil.d(getClass().getName() + " height of row", "" + holder.freezyText.getMeasuredWidth());

    }

    /**
     * Returns the height of the rendered string in pixels, based on the desired width of the whole text box in pixels.
     *
     * @param context     This can be anything that extends Context, e.g. the current Activity
     * @param text        Main text to get rendered height for
     * @param textSizeSp  Desired text size in SP
     * @param deviceWidth Desired width for the text area in pixels
     * @param typeface    Typeface
     * @param paddingPx   Padding for the text box, applied left, right and bottom.
     * @return Returned height is the full pixel height for the multi-line, word-wrapping text.
     */
    public static int getHeight(Context context, CharSequence text, int textSizeSp, int deviceWidth, Typeface typeface, int paddingPx) {
        // Create a TextView with specific text size and padding, measure and get height
        TextView textView = new TextView(context);
        // setPadding adds padding to desired side (left, right, top, bottom) with desired length in px
        textView.setPadding(paddingPx, 0, paddingPx, paddingPx);
        // The TextView is only created and measured, never attached. Top padding is 0, so the
        // result is the wrapped text height plus paddingPx at the bottom.
        textView.setTypeface(typeface);
        // Text size must be set before measure(), because the wrap and the line height depend on
        // it.
        textView.setText(text, TextView.BufferType.SPANNABLE);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

        // Specs for width with "at most" type; Sets up the width that's passed
        // MeasureSpec.AT_MOST = The child can be as large as it wants up to the specified size.
        // MeasureSpec.EXACTLY = The parent has determined an exact size for the child
        // MeasureSpec.UNSPECIFIED = The parent has not imposed any constraint on the child.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);

        // Height is left unconstrained
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Apply the width and height specifications
        textView.measure(widthMeasureSpec, heightMeasureSpec);

        // Return height
        return textView.getMeasuredHeight();
    }

    @Override
    public int getItemCount() {
        return mapList.size();
    }
}
