/*
 * Feeds a RecyclerView with posts from a list of User records. Each post shows an avatar, a name,
 * a date, an optional description and an image sized to the screen width, and loading rows are
 * marked by the user id "LOAD". getItemViewType picks the row kind, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills post rows and also asks the listener for more
 * data near the end of the list. onBindViewHolder sets isLoading and notifyDataChanged clears it,
 * so the owner must call notifyDataChanged after adding items or no further loads are requested.
 * During binding the context is cast to MainActivity, so the adapter works only when it is created
 * with that activity.
 */
package com.lordara.sevenminute.workoutforkid.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.model.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ImageResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays true from the moment a load-more request is sent until notifyDataChanged runs, which
     * blocks repeat requests while rows near the end keep binding.
     */
    boolean isLoading;
    private ArrayList<User> list;
    private Context context = null;
    /**
     * View type values.
     */
    public final int TYPE_LOAD = 0;
    public final int TYPE_USER = 1;
    private OnLoadMoreListener loadMoreListener = null;
    private boolean isDisplayPos = false;
    /**
     * The owner sets this to false when no more data exists, which stops the load-more trigger.
     */
    private boolean isMoreDataAvailable = true;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public ImageResultAdapter(Context context, ArrayList<User> list) {
        this.isLoading = false;
        this.isMoreDataAvailable = true;
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // TYPE_LOAD rows get the loading layout; every other type gets the post layout.
        if (viewType == TYPE_LOAD) {
            View v = LayoutInflater.from(this.context).inflate(R.layout.video_row_load, parent, false);
            viewHolder = new LoadHolder(v);
        } else {
            View v2 = LayoutInflater.from(this.context).inflate(R.layout.row_user_time_line, parent, false);
            viewHolder = new UserViewHolder(v2);
        }
        return viewHolder;
    }

    /**
     * Call this instead of notifyDataSetChanged after appending items, because it also clears
     * isLoading and so allows the next load-more request.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        this.isLoading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires when one of the last five rows binds and the list holds more than five items. With
        // 20 items, binding any position from 15 to 19 qualifies, while a list of 5 or fewer never
        // asks for more.
        if (getItemCount() > 5 && position >= getItemCount() - 5 && isMoreDataAvailable() && !this.isLoading && getLoadMoreListener() != null) {
            this.isLoading = true;
            getLoadMoreListener().onLoadMore();
        }
        if (getItemViewType(position) != TYPE_LOAD) {
            UserViewHolder mHolder = (UserViewHolder) holder;
            User bean = this.list.get(position);
            mHolder.getDatePost().setText(bean.getDate_post());
            mHolder.getName().setText(bean.getUser_name());
            // A null or empty description hides the view; otherwise the view is made visible
            // again, which matters because the holder may come from a recycled row where it was
            // hidden.
            if (bean.getDescription() == null || bean.getDescription().isEmpty()) {
                mHolder.getDescription().setVisibility(View.GONE);
            } else {
                mHolder.getDescription().setVisibility(View.VISIBLE);
                // From API N on, the overload that takes a mode flag is used; older versions fall
                // back to the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mHolder.getDescription().setText(Html.fromHtml("<b>" + bean.getUser_name() + "</b> : " + bean.getDescription(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    mHolder.getDescription().setText(Html.fromHtml("<b>" + bean.getUser_name() + "</b> : " + bean.getDescription()));
                }
            }
            // The avatar address is built from the user id, and the launcher icon shows while the
            // avatar loads and if loading fails.
            String linkAvatar = "https://graph.facebook.com/" + bean.getUser_id() + "/picture?width=200";
            Picasso.with(this.context).load(linkAvatar).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(mHolder.getCircleImageView());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int widthImg = displayMetrics.widthPixels;
            // Keeps the image's aspect ratio at full screen width: an 800x600 image on a screen
            // 1080 pixels wide gets a height of 600 x 1080 / 800 = 810. The multiplication comes
            // before the integer division so that the ratio is not truncated.
            int heightImg = (bean.getHeightImage() * widthImg) / bean.getWidthImage();
            // The cast assumes the image's parent in row_user_time_line is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHolder.getImage().getLayoutParams();
            layoutParams.width = widthImg;
            layoutParams.height = heightImg;
            mHolder.getImage().setLayoutParams(layoutParams);
            Picasso.with(this.context).load(bean.getLink_image()).into(mHolder.getImage());
        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a non-null user id equal to "LOAD" marks a loading row; a null id counts as a post.
        return (this.list.get(position).getUser_id() == null || !this.list.get(position).getUser_id().equals("LOAD")) ? TYPE_USER : TYPE_LOAD;
    }

    public boolean isMoreDataAvailable() {
        return this.isMoreDataAvailable;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.isMoreDataAvailable = moreDataAvailable;
    }

    public OnLoadMoreListener getLoadMoreListener() {
        return this.loadMoreListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Holds the loading row; it has no fields because nothing is bound into it.
     */
    public class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the post row's views once when the holder is created; onBindViewHolder reads them
     * through the getters, and each setter replaces one cached view reference.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleImageView;
        private TextView datePost;
        private ImageView image;
        private TextView name;
        private TextView description;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.circleImageView = (CircleImageView) itemView.findViewById(R.id.imageViewAvatar);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.datePost = (TextView) itemView.findViewById(R.id.datePost);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.description = (TextView) itemView.findViewById(R.id.description);
        }

        public CircleImageView getCircleImageView() {
            return this.circleImageView;
        }

        public void setCircleImageView(CircleImageView circleImageView) {
            this.circleImageView = circleImageView;
        }

        public TextView getName() {
            return this.name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public TextView getDatePost() {
            return this.datePost;
        }

        public void setDatePost(TextView datePost) {
            this.datePost = datePost;
        }

        public ImageView getImage() {
            return this.image;
        }

        public void setImage(ImageView image) {
            this.image = image;
        }

        public TextView getDescription() {
            return this.description;
        }

        public void setDescription(TextView description) {
            this.description = description;
        }
    }
}
