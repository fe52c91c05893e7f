/*
 * Spinner adapter that draws each string, optionally with an icon, in one shared row layout and
 * leaves the last list entry out of the count so it can act as a hint. getView and getDropDownView
 * both go through getCustomView, so the closed spinner and its drop-down rows look the same. The
 * four constructors differ only in which of images, centering, gravity and the hint flag they set.
 */
package com.sb.khutba.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sb.khutba.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Every constructor replaces this with the caller's list, and ArrayAdapter is given that same
     * list, so textList.get and getItem read the same entries.
     */
    List<String> textList = new ArrayList<String>();
    /**
     * Stays empty unless an image constructor is used. When it is not empty it needs an entry for
     * every position shown, because getCustomView indexes it by position.
     */
    List<Integer> imageList = new ArrayList<Integer>();
    Context context;
    LayoutInflater inflater;
    /**
     * Has an effect only when imageList is empty.
     */
    boolean isCenter = false;
    int gravity = 0;
    boolean includeHint = true;

    public CustomAdapter(Context context, int textViewResourceId, List<String> textList, boolean includeHint) {
        super(context, textViewResourceId, textList);
        this.context = context;
        this.textList = textList;
        this.includeHint = includeHint;
    }

    public CustomAdapter(Context context, int textViewResourceId, List<String> textList, List<Integer> imageList, boolean includeHint) {
        super(context, textViewResourceId, textList);
        this.context = context;
        this.textList = textList;
        this.imageList = imageList;
        this.includeHint = includeHint;
    }

    public CustomAdapter(Context context, int textViewResourceId, List<String> textList, boolean isCenter, boolean includeHint) {
        super(context, textViewResourceId, textList);
        this.context = context;
        this.textList = textList;
        this.isCenter = isCenter;
        this.includeHint = includeHint;
    }


    public CustomAdapter(Context context, int textViewResourceId, List<String> textList, List<Integer> imageList, int gravity, boolean includeHint) {
        super(context, textViewResourceId, textList);
        this.context = context;
        this.textList = textList;
        this.imageList = imageList;
        this.gravity = gravity;
        this.includeHint = includeHint;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    // The last item is used as the hint, so it is not counted
    @Override
    public int getCount() {
        // Example: five strings give a count of four, so positions 0 to 3 are listed. An empty
        // list gives -1.
        return super.getCount() - 1;
    }


    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater ln = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is never reused, so no state carries
        // over between positions. The textViewResourceId passed to the constructor plays no part
        // in this layout.
        View row = ln.inflate(R.layout.spinner_style, null);

        TextView label = (TextView) row.findViewById(R.id.spinner_style_text);
        RelativeLayout layout = (RelativeLayout) row.findViewById(R.id.spinner_layout);
        String textLanguageSpecific = textList.get(position);
        label.setText(textLanguageSpecific);
        ImageView icon = (ImageView) row.findViewById(R.id.spinner_style_image);
        // Icons and centering exclude each other. With images, the icon comes from the same
        // position. Without them, the icon is removed from the layout and, if isCenter is set, the
        // row content is centered with its padding cleared.
        if (imageList.size() > 0) {
            icon.setImageResource(imageList.get(position));
        } else {
            icon.setVisibility(View.GONE);
            if (isCenter) {
                layout.setGravity(Gravity.CENTER);
                layout.setPadding(0, 0, 0, 0);
            }
        }
        // Position equal to getCount() is the uncounted last entry. For example, with
        // ["A","B","Pick one"] the count is 2, so position 2 shows an empty label with "Pick one"
        // as hint text. With includeHint false it shows as ordinary text.
        if (position == getCount() && this.includeHint) {
            label.setText("");
            label.setHint(getItem(getCount()));
        }
        return row;
    }

}
