/*
 * Inflates a big card layout for the first list row and a small card layout for every other row,
 * without filling in any data. Because getViewTypeCount reports two types, the ListView hands back
 * a recycled view of the same type, so a non-null convertView is returned unchanged.
 */
package host.timetable.timetablenotifier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class TestListViewAdapter extends ArrayAdapter<Object> {

    static final int TYPE_HEADER = 0;
    static final int TYPE_CELL = 1;

    public TestListViewAdapter(Context context, List<Object> array) {
        super(context, 0, array);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        if (convertView == null) {
            switch(type) {
                case TYPE_HEADER:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tools_list_item_card_big, parent, false);
                    break;
                case TYPE_CELL:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tools_list_item_card_small, parent, false);
                    break;
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, and any other position, such as 1 or 7, is a cell.
        switch(position)
        {
            case 0:
                return TYPE_HEADER;
            default:
                return TYPE_CELL;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
