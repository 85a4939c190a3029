/*
 * Shows a list of OneClass entries in cards, one row per entry, with position 0 typed as the
 * header and the rest as cells. onCreateViewHolder inflates the same card layout for both types
 * and wraps it in an anonymous holder, because RecyclerView.ViewHolder is abstract.
 * onBindViewHolder then writes the entry's time, venue and subject into the card. The subject,
 * time and venue fields are overwritten on each create and bind, so they point only at the last
 * card touched.
 */
package host.timetable.timetablenotifier;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class TestRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_HEADER = 0;
    static final int TYPE_CELL = 1;

    ArrayList<OneClass> classes;
    Context context;
    static int count;
    TextView subject, time, venue;


    public TestRecyclerViewAdapter(ArrayList<OneClass> classes){
        this.classes = classes;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor, so an empty list shows
        // nothing. Later changes to that list appear only after the adapter is notified.
        return classes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType)
        {
            case TYPE_HEADER:
                Context context = parent.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.list_item_card_big, parent, false);
                time = view.findViewById(R.id.tot);
                venue = view.findViewById(R.id.venue);
                subject = view.findViewById(R.id.subject);
                return new RecyclerView.ViewHolder(view) {
                };
            case TYPE_CELL:
                Context context2 = parent.getContext();
                LayoutInflater inflater2 = LayoutInflater.from(context2);
                View view2 = inflater2.inflate(R.layout.list_item_card_big, parent, false);
                time = view2.findViewById(R.id.tot);
                venue = view2.findViewById(R.id.venue);
                subject = view2.findViewById(R.id.subject);
                return new RecyclerView.ViewHolder(view2) {
                };
            default:
                // getItemViewType returns only 0 or 1, so it never leads here.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The text views are found again from this holder's own itemView, because the fields still
        // point at whichever card was created last, which may not be this one.
        time = holder.itemView.findViewById(R.id.tot);
        venue = holder.itemView.findViewById(R.id.venue);
        subject = holder.itemView.findViewById(R.id.subject);
        switch (getItemViewType(position)){
            case TYPE_HEADER:
                time.setText(classes.get(position).time);
                venue.setText(classes.get(position).venue);
                subject.setText(classes.get(position).subject);
                break;
            case TYPE_CELL:
                time.setText(classes.get(position).time);
                venue.setText(classes.get(position).venue);
                subject.setText(classes.get(position).subject);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        switch(position)
        {
            case 0:
                return TYPE_HEADER;
            default:
                return TYPE_CELL;
        }
    }

}
