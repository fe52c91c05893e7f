/*
 * List adapter for AudioPlayList entries that shows each one as a numbered row with its
 * last-updated date and a duration derived from the size of its file group. It keeps two
 * references. audioPlayList is what getCount, getItem and getView read. AudioPlayListList holds
 * the list given at construction, so an empty filter constraint can restore it. resetData and the
 * filter swap audioPlayList, and the filter then notifies observers. ArrayAdapter's own storage is
 * not read by these overrides.
 */
package com.sb.khutba.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sb.khutba.R;
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.service.AudioPlayListService;
import com.sb.khutba.utils.DateUtils;

import java.util.ArrayList;

public class PlayListAdapter extends ArrayAdapter<AudioPlayList> implements Filterable {

    /**
     * The list currently displayed. resetData and publishResults reassign it, so it may stop
     * pointing at the constructor's list.
     */
    private ArrayList<AudioPlayList> audioPlayList;
    /**
     * Starts as the same object as audioPlayList and is never reassigned, so changes the caller
     * makes to that list show up here too.
     */
    private ArrayList<AudioPlayList> AudioPlayListList;
    private Filter playListFilter;
    LayoutInflater mInflater;
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    Context context;
    int textViewResourceId;


    public PlayListAdapter(Context context, int textViewResourceId, ArrayList<AudioPlayList> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        this.audioPlayList = objects;
        this.AudioPlayListList = objects;
    }

    @Override
    public int getCount() {
        return this.audioPlayList.size();
    }

    @Override
    public AudioPlayList getItem(int position) {
        return this.audioPlayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode widened to long, so it depends on how AudioPlayList
        // defines hashCode.
        return this.audioPlayList.get(position).hashCode();
    }

    @Override
    public Filter getFilter() {
        // The filter is created on the first request, and the same instance is returned every time
        // after that.
        if (playListFilter == null)
            playListFilter = new PlayListFilter();

        return playListFilter;
    }

    @Override
    public View getView(int position, View rowview, ViewGroup parent) {
        View vi = rowview;
        PlayListRowView playListRowView = new PlayListRowView();

        if (rowview == null) {
            // The cast requires context to be an Activity; any other Context type throws
            // ClassCastException here.
            mInflater = ((Activity) context).getLayoutInflater();
            vi = mInflater.inflate(R.layout.play_list_adapter, null);

            playListRowView.fileName = (TextView) vi.findViewById(R.id.file_name);
            playListRowView.date = (TextView) vi.findViewById(R.id.download_date_time);
            playListRowView.duration = (TextView) vi.findViewById(R.id.duration);
            // The found TextViews are stored as the view's tag, so recycled rows take them from
            // getTag instead of calling findViewById again.
            vi.setTag(playListRowView);
        } else {
            playListRowView = (PlayListRowView) vi.getTag();
        }

        AudioPlayList currentAudioPlayList = audioPlayList.get(position);

        // Text is set only when the file name is non-null; otherwise the row keeps whatever it
        // already showed.
        if (currentAudioPlayList.getFileName() != null) {
            // The label uses the 1-based position, not the file name: position 0 shows "1. File
            // 1".
            playListRowView.fileName.setText(String.valueOf(position + 1) + ". File " + String.valueOf(position + 1));
            playListRowView.date.setText(DateUtils.milliSecondToDateString(currentAudioPlayList.getLastUpdated()));
            // Duration is the number of entries in this item's file group times ten, passed to
            // DateUtils.getTimeCount; a group of 6 entries gives 60. AudioPlayListService is
            // queried on every bind.
            playListRowView.duration.setText(DateUtils.getTimeCount(AudioPlayListService.getInstance().getPlayList(currentAudioPlayList.getFileGroupId()).size()*10));
        }
        return vi;
    }

    /**
     * Replaces the shown list with an empty one.
     */
    public void resetData() {
        // Only the displayed list is replaced, and AudioPlayListList is untouched, so filtering
        // with an empty constraint brings the original entries back. No notify call is made here.
        this.audioPlayList = new ArrayList<AudioPlayList>();
    }


    protected static class FarmerView {
        protected TextView farmer_phone_search_value;
        protected TextView farmer_fname_search_value;
    }


    protected static class PlayListRowView {
        protected TextView date;
        protected TextView duration;
        protected TextView fileName;
    }



    private class PlayListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // We implement here the filter logic
            FilterResults results = new FilterResults();
            // A null or empty constraint returns the constructor's list, not the one currently
            // shown.
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = AudioPlayListList;
                results.count = AudioPlayListList.size();

            } else {
                ArrayList<AudioPlayList> filteredPlayList = new ArrayList<AudioPlayList>();
                // A non-empty constraint copies each entry of the currently displayed list into a
                // new list; the constraint text itself is not compared.
                for (AudioPlayList f : audioPlayList) {
                    filteredPlayList.add(f);
                }

                results.values = filteredPlayList;
                results.count = filteredPlayList.size();

            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // It notify on the UI thread that the filter has been performed to refresh the list
            if (results.count == 0) {
                // Zero results keep the current list and only invalidate the data set.
                notifyDataSetInvalidated();
            } else {
                // Otherwise the result list becomes the displayed list before observers are told
                // to redraw.
                audioPlayList = (ArrayList<AudioPlayList>) results.values;
                notifyDataSetChanged();
            }

        }

    }

}
