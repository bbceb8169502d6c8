/*
 * Shows posts waiting for admin review in a RecyclerView and lets the admin approve or reject each
 * one. A row is either a loading placeholder, marked by a user id of "LOAD", or a post row with
 * avatar, name, date, description, a full-width image and accept and cancel buttons. Binding a row
 * near the end of the list asks the load-more listener for more data, and isLoading blocks further
 * requests until the caller calls notifyDataChanged. Approve copies each matching
 * "kid_workout_raw" entry into "kid_workout" and removes it from the raw list. Reject removes the
 * matching raw entries and deletes the image file in Firebase Storage.
 */
package com.lordara.sevenminute.workoutforkid.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.model.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ImageResultAdapterAdmin extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and used by onCreateViewHolder to pick the row
     * layout.
     */
    public final int TYPE_LOAD = 0;
    public final int TYPE_USER = 1;
    /**
     * Set true when a load is requested and reset only by notifyDataChanged, so rows rebinding
     * near the end cannot fire onLoadMore again while a page is loading.
     */
    boolean isLoading = false;
    /**
     * The caller's list is stored as given, so rows the caller adds show up once it calls
     * notifyDataChanged.
     */
    private ArrayList<User> list;
    private Context context;
    /**
     * Starts true; the caller sets it false when no pages remain, which stops all further load
     * requests.
     */
    private boolean isMoreDataAvailable = true;
    private boolean isDisplayPos;
    private OnLoadMoreListener loadMoreListener;

    public ImageResultAdapterAdmin(Context context, ArrayList<User> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View rowView;
        if (viewType == TYPE_LOAD) {
            rowView = LayoutInflater.from(context).inflate(R.layout.video_row_load, parent,
                    false);
            holder = new ImageResultAdapterAdmin.LoadHolder(rowView);
        } else {
            rowView = LayoutInflater.from(context).inflate(R.layout.row_user_time_line_admin,
                    parent, false);
            holder = new ImageResultAdapterAdmin.UserViewHolder(rowView);
        }
        return holder;
    }

    /**
     * Rebinds every row and then reopens loading, so the caller should use this after appending a
     * page rather than plain notifyDataSetChanged.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        this.isLoading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A load is triggered only when the list has more than five rows and the bound position is
        // among the last five. With 20 rows, binding positions 15 to 19 triggers it. With five
        // rows or fewer it never triggers.
        if (getItemCount() > 5 && position >= getItemCount() - 5) {
            // end has been reached
            if (this.isMoreDataAvailable() && !this.isLoading) {
                if (this.getLoadMoreListener() != null) {
                    // The flag is set before the callback runs, so a rebind caused by the listener
                    // cannot request the same page twice.
                    this.isLoading = true;
                    this.getLoadMoreListener().onLoadMore();
                }
            }
        }
        // Load rows show only the inflated spinner, so nothing is bound for them.
        if (getItemViewType(position) != TYPE_LOAD) {
            ImageResultAdapterAdmin.UserViewHolder mHolder = (UserViewHolder) holder;
            final User bean = list.get(position);
            mHolder.getDatePost().setText(bean.getDate_post());
            mHolder.getName().setText(bean.getUser_name());
            // A description is shown only when it is non-null and non-empty, prefixed by the user
            // name in bold. Otherwise the view is hidden so the row leaves no empty gap.
            if (bean.getDescription() != null && !bean.getDescription().isEmpty()) {
                mHolder.getDescription().setVisibility(View.VISIBLE);
                // Android N and later require the flags overload of fromHtml; older versions only
                // have the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mHolder.getDescription().setText(Html.fromHtml(
                            "<b>" + bean.getUser_name() + "</b> : " + bean.getDescription()
                            , Html.FROM_HTML_MODE_COMPACT));
                } else {
                    mHolder.getDescription().setText(Html.fromHtml(
                            "<b>" + bean.getUser_name() + "</b> : " + bean.getDescription()));
                }
            } else {
                mHolder.getDescription().setVisibility(View.GONE);
            }
            // The avatar URL is built from the post's user id and asks for a 200 pixel wide
            // picture.
            String linkAvatar = "https://graph.facebook.com/" + bean.getUser_id()
                    + "/picture?width=200";
            // The launcher icon is shown while the avatar loads and also when it fails.
            Picasso.with(context)
                    .load(linkAvatar)
                    .priority(Picasso.Priority.HIGH)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(mHolder.getCircleImageView());
            // The context must be a MainActivity, because the window manager is read from that
            // cast. Any other context throws ClassCastException.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int widthImg = displayMetrics.widthPixels;
            // Scales the height so the image fills the screen width and keeps its aspect ratio.
            // For an 800 by 600 image on a 1080 pixel screen, 600 * 1080 / 800 = 810. Integer
            // division truncates, and a stored width of zero throws ArithmeticException.
            int heightImg = (bean.getHeightImage() * widthImg) / bean.getWidthImage();
            // The image's parent in the row layout must be a RelativeLayout for this cast to work.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHolder.getImage().getLayoutParams();
            layoutParams.width = widthImg;
            layoutParams.height = heightImg;
            mHolder.getImage().setLayoutParams(layoutParams);

            Picasso.with(context)
                    .load(bean.getLink_image())
                    .priority(Picasso.Priority.NORMAL)
                    .into(mHolder.getImage());
            mHolder.getRltAccept().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matches every raw entry with the same image link, so duplicate submissions
                    // of one image are all handled by a single tap.
                    Query postsQuery = FirebaseDatabase.getInstance().getReference().child("kid_workout_raw").
                            orderByChild("link_image").equalTo(bean.getLink_image());
                    postsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                // Each match is read as a User and written under a new push key in
                                // "kid_workout".
                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    User user = postSnapshot.getValue(User.class);
                                    FirebaseDatabase.getInstance().getReference().
                                            child("kid_workout").
                                            push().
                                            setValue(user);
                                    // Removed only once its copy is pushed, so a copy that fails
                                    // leaves the post waiting for review.
                                    postSnapshot.getRef().removeValue();
                                }
                            } catch (Exception e) {

                            }
                        }

                        // Cancelled or denied reads are ignored, so the tap has no visible effect.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            });
            mHolder.getRltCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the same raw entries as approve, by image link.
                    Query postsQuery = FirebaseDatabase.getInstance().getReference().child("kid_workout_raw").
                            orderByChild("link_image").equalTo(bean.getLink_image());
                    postsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    // The database entry is removed before the file delete is
                                    // requested. If getReferenceFromUrl throws because the link is
                                    // not a storage URL, the entry is still gone and the catch
                                    // ends the loop.
                                    postSnapshot.getRef().removeValue();
                                    StorageReference photoRef =
                                            FirebaseStorage.getInstance().getReferenceFromUrl(bean.getLink_image());

                                    // Delete the file
                                    photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // File deleted successfully
                                            Log.e("admin.review", "onSuccess: deleted file");
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception exception) {
                                            // Uh-oh, an error occurred!
                                            Log.e("admin.review", "onFailure: did not delete file");
                                        }
                                    });
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes load placeholder rows.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a user id of exactly "LOAD" marks a placeholder. A null id is treated as a post
        // row.
        return (list.get(position).getUser_id() != null && list.get(position).getUser_id().equals("LOAD")) ?
                TYPE_LOAD : TYPE_USER;
    }

    /**
     * Holds the placeholder row, which has no views to bind.
     */
    public class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public boolean isMoreDataAvailable() {
        return isMoreDataAvailable;
    }

    /**
     * Called by the caller once the data source is exhausted.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    public OnLoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    /**
     * With no listener, reaching the end of the list does nothing and isLoading stays false.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Implemented by the screen that fetches the next page. It must add the rows and then call
     * notifyDataChanged.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does not search the
     * layout again.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleImageView;
        private TextView name;
        private TextView datePost;
        private ImageView image;
        private TextView description;
        private com.rey.material.widget.RelativeLayout rltAccept;
        private com.rey.material.widget.RelativeLayout rltCancel;

        public UserViewHolder(View itemView) {
            super(itemView);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.imageViewAvatar);
            name = (TextView) itemView.findViewById(R.id.name);
            datePost = (TextView) itemView.findViewById(R.id.datePost);
            image = (ImageView) itemView.findViewById(R.id.image);
            description = (TextView) itemView.findViewById(R.id.description);
            // The accept and cancel buttons must be material RelativeLayouts in the layout, or
            // these casts fail.
            setRltAccept((com.rey.material.widget.RelativeLayout) itemView.findViewById(R.id.rlt_accept_icon));
            setRltCancel((com.rey.material.widget.RelativeLayout) itemView.findViewById(R.id.rlt_cancel_icon));
        }

        public CircleImageView getCircleImageView() {
            return circleImageView;
        }

        public void setCircleImageView(CircleImageView circleImageView) {
            this.circleImageView = circleImageView;
        }

        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public TextView getDatePost() {
            return datePost;
        }

        public void setDatePost(TextView datePost) {
            this.datePost = datePost;
        }

        public ImageView getImage() {
            return image;
        }

        public void setImage(ImageView image) {
            this.image = image;
        }

        public TextView getDescription() {
            return description;
        }

        public void setDescription(TextView description) {
            this.description = description;
        }

        public com.rey.material.widget.RelativeLayout getRltCancel() {
            return rltCancel;
        }

        public void setRltCancel(com.rey.material.widget.RelativeLayout rltCancel) {
            this.rltCancel = rltCancel;
        }

        public com.rey.material.widget.RelativeLayout getRltAccept() {
            return rltAccept;
        }

        public void setRltAccept(com.rey.material.widget.RelativeLayout rltAccept) {
            this.rltAccept = rltAccept;
        }
    }
}
