/*
 * RecyclerView adapter for an expandable sports menu: each group is a SportsMenu with a title and
 * an icon, and its children are SportsSubMenu entries. The library asks for group and child
 * holders and binds them with onBindGroupViewHolder and onBindChildViewHolder. A tap on a child
 * row sets KCSApplication.activityTime and passes the menu id, child index, category, tour id and
 * name to the owning fragment through ItemClickChild. Group rows rotate their arrow by half a turn
 * when they expand and back when they collapse.
 */
package com.drataza.kcsapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drataza.modal.SportsMenu;
import com.drataza.modal.SportsSubMenu;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public class SportsAdapter extends ExpandableRecyclerViewAdapter<SportsAdapter.TitleViewHolder, SportsAdapter.SubTitleViewHolder> {

    private Context context;
    /**
     * Set by casting the owner fragment, so the constructor throws ClassCastException unless that
     * fragment implements ItemClickChild.
     */
    private ItemClickChild mListener;

    public interface ItemClickChild {
        void onChildClick(int menuId, int childIndex, int categoryId, String tourId, String name);
    }

    public SportsAdapter(Context context, List<? extends ExpandableGroup> groups,Fragment owner) {
        super(groups);
        this.context = context;
        mListener = (ItemClickChild) owner;
    }

    @Override
    public TitleViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public SubTitleViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subtitle, parent, false);
        return new SubTitleViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(SubTitleViewHolder holder, int flatPosition, ExpandableGroup group, final int childIndex) {
        try {
            // Every group is cast to SportsMenu. A child that is not a SportsSubMenu is left
            // unbound and keeps whatever a recycled row last showed.
            final SportsMenu oMainMenu = (SportsMenu) group;
            Object obj = group.getItems().get(childIndex);
            if(obj instanceof SportsSubMenu) {
                final SportsSubMenu subTitle = (SportsSubMenu) obj;
                holder.setSubTitletName(subTitle.name);
                holder.setSubTitleIcon(subTitle.imageid);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The time is recorded before the listener runs, on every child tap.
                            KCSApplication.activityTime = System.currentTimeMillis();
                            mListener.onChildClick(oMainMenu.id, childIndex, subTitle.categoryid, subTitle.tourid, subTitle.name);
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBindGroupViewHolder(TitleViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setGenreTitle(context,group);
    }

    class TitleViewHolder extends GroupViewHolder {

        private TextView titleName;
        private ImageView arrow;
        private ImageView icon;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleName = (TextView) itemView.findViewById(R.id.list_item_name);
            arrow = (ImageView) itemView.findViewById(R.id.list_item_arrow);
            icon = (ImageView) itemView.findViewById(R.id.list_item_icon);
        }

        public void setGenreTitle(Context context,ExpandableGroup group) {
            try {
                if (group instanceof SportsMenu) {
                    titleName.setText(group.getTitle());
                    // The icon is looked up by resource name in mipmap; getIdentifier returns 0
                    // when no such name exists, and then the launcher icon is shown.
                    int resID = context.getResources().getIdentifier(((SportsMenu) group).imageUrl, "mipmap", context.getPackageName());
                    if (resID == 0)
                        resID = R.mipmap.ic_launcher;
                    icon.setImageResource(resID);
                }
            }catch (Exception ex) {}
        }

        @Override
        public void expand() {
            animateExpand();
        }

        @Override
        public void collapse() {
            animateCollapse();
        }

        private void animateExpand() {
            try {
                // Rotates from 360 to 180 degrees around the arrow's centre, a half turn over 300
                // ms. setFillAfter keeps the arrow at its end angle after the animation.
                RotateAnimation rotate = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setFillAfter(true);
                arrow.setAnimation(rotate);
            }catch (Exception ex) {}
        }

        private void animateCollapse() {
            try {
                // The reverse of animateExpand, turning the arrow from 180 back to 360 degrees.
                RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setFillAfter(true);
                arrow.setAnimation(rotate);
            }catch (Exception ex) {}
        }
    }

    class SubTitleViewHolder extends ChildViewHolder {

        private TextView subTitleTextView;
        private ImageView icon;

        public SubTitleViewHolder(View itemView) {
            super(itemView);
            this.subTitleTextView = (TextView) itemView.findViewById(R.id.subtitle);
            this.icon = (ImageView) itemView.findViewById(R.id.list_item_genre_arrow);
        }

        public void setSubTitletName(String name) {
            subTitleTextView.setText(name);
        }

        public void setSubTitleIcon(int resId) {
            // A value of -1 means the item has no icon, so a recycled row's old icon is cleared.
            if(resId != -1) {
                try {
                    icon.setImageResource(resId);
                } catch (Exception ex) {}
            } else {
                icon.setImageDrawable(null);
            }
        }

        /**
         * Lets callers outside the holder reach the child row's icon view.
         */
        public ImageView getIcon() {
            return icon;
        }
    }
}
