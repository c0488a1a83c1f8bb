package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.app.AppGraph;
import com.telrerix.data.social.CheckinPage;
import com.telrerix.internals.model.Checkin2;
import com.telrerix.internals.model.User2;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.ui.fragments.social.CheckinItemListener;
import com.telrerix.utils.DateFormatter;
import com.telrerix.utils.StringUtils;

/**
 * Rows of check-ins, made by the given row factory. With a hiker, every row is that hiker's;
 * without one (the feed), each row's hiker is looked up by the check-in's user id. A tap shows the
 * check-in on the map through the presenter.
 */
public class CheckinsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Makes a row view, e.g. ItemViewLastCheckinItemExtended::new.
     */
    public interface RowFactory {
        ItemView create(Context context);
    }

    /**
     * A check-in row: inflates its layout and shows a check-in of a hiker.
     */
    public abstract static class ItemView extends LinearLayout {

        protected ItemView(Context context, int layoutResId) {
            super(context);
            inflate(context, layoutResId, this);
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        protected abstract void bind(Checkin2 checkin, UserHiker hiker);

        /**
         * The location message, else the coordinates.
         */
        protected static String locationOf(Checkin2 checkin) {
            String message = checkin.getLocationMessage();
            return StringUtils.isEmpty(message) ? DateFormatter.formatCoordinates(checkin.getLatitude(), checkin.getLongitude()) : message;
        }
    }

    private final RowFactory rowFactory;
    private final UserHiker hiker;
    private CheckinPage checkins = new CheckinPage();
    private CheckinItemListener listener;

    public CheckinsAdapter(RowFactory rowFactory, UserHiker hikerOrNull) {
        this.rowFactory = rowFactory;
        this.hiker = hikerOrNull;
    }

    public void setCheckins(CheckinPage checkins) {
        this.checkins = checkins;
        notifyDataSetChanged();
    }

    public void setItems(CheckinPage checkins) {
        setCheckins(checkins);
    }

    public void setListener(CheckinItemListener listener) {
        this.listener = listener;
    }

    private UserHiker hikerOf(Checkin2 checkin) {
        if (hiker != null) {
            return hiker;
        }
        User2 user = AppGraph.getInstance().getSocialRepository().getUsersCache().getUser(checkin.getUserId());
        return user instanceof UserHiker ? (UserHiker) user : null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(rowFactory.create(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Checkin2 checkin = checkins.get(position);
        UserHiker rowHiker = hikerOf(checkin);
        ((ItemView) holder.itemView).bind(checkin, rowHiker);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && rowHiker != null) {
                listener.showCheckinOnMap(rowHiker, checkin);
            }
        });
    }

    @Override
    public int getItemCount() {
        return checkins == null ? 0 : checkins.size();
    }
}
