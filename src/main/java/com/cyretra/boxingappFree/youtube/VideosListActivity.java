/*
 * Shows the shared collection of YouTube videos as a grid, refreshes it through the shared
 * synchronization controller, and opens the player screen for a tapped video. onCreate copies the
 * video objects from StaticData into the adapter. The refresh button shows the progress indicator,
 * registers this activity as the controller's delegate and starts a sync. The finished callback
 * rebuilds the list on the UI thread and hands it to the adapter. The delegate is cleared in
 * onPause and restored in onResume, where the progress bar's visibility marks a refresh that was
 * asked for but has not yet reported.
 */
package com.cyretra.boxingappFree.youtube;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretra.boxingappFree.R;
import com.cyretra.boxingappFree.base.BaseNavigationActivity;
import com.cyretra.boxingappFree.controllers.YoutubeSynchronizationController;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.objects.YoutubeVideoObject;
import com.cyretra.boxingappFree.utilities.DiskOperator;

import java.util.ArrayList;

public class VideosListActivity extends BaseNavigationActivity implements YoutubeSynchronizationController.YoutubeSynchronizationProtocol {
    private CollectionYoutubeVideosRecyclerViewAdapter m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_list);


        ArrayList <YoutubeVideoObject> videos = new ArrayList<>();
        // The empty-state text shows only when the shared collection holds zero videos; INVISIBLE
        // rather than GONE keeps its space in the layout.
        if(StaticData.sharedData().getYoutubeVideoObjectsCount() == 0){
            findViewById(R.id.text_no_video_collection).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.text_no_video_collection).setVisibility(View.INVISIBLE);
        }
        // The video references are copied into a new list, so later additions to StaticData reach
        // the grid only through updateWithData.
        for(int i = 0; i < StaticData.sharedData().getYoutubeVideoObjectsCount(); i++) {
            videos.add(StaticData.sharedData().getYoutubeVideoObjectAtIndex(i));
        }
        m_adapter = new CollectionYoutubeVideosRecyclerViewAdapter(videos);
        RecyclerView recyclerView = findViewById(R.id.content_youtube_video);

        // 180 dp is the target cell width handed to calculateNoOfColumns.
        int noOfColumns = calculateNoOfColumns(this, 180);
        // a linear layout manager is set first, then replaced by the grid
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, noOfColumns));

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(m_adapter);

        if(!StaticData.isFreeVersion()){
            ((ImageView) findViewById(R.id.imageView2)).setColorFilter(getResources().getColor(R.color.gold));
            ((ImageView) findViewById(R.id.imageView3)).setColorFilter(getResources().getColor(R.color.gold));

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the delegate on pause stops sync callbacks from reaching a paused activity.
        // onResume registers it again while a refresh is showing.
        StaticData.sharedData().getYoutubeSynchronizationController().setDelegate(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A refresh still under way reports here again; one that ended while this screen was away
        // reported to nobody, so it is started again.
        if (findViewById(R.id.progressBar).getVisibility() == View.VISIBLE) {
            YoutubeSynchronizationController synchronizationController = StaticData.sharedData().getYoutubeSynchronizationController();
            if (synchronizationController.isSynchronizing()) {
                synchronizationController.setDelegate(VideosListActivity.this);
            } else {
                onRefreshButtonTouched(null);
            }
        }
    }

    /**
     * The screen width is converted from pixels to dp and rounded to the nearest column count. For
     * example, 1080 px at density 2.625 gives about 411.4 dp, and 411.4 / 180 = 2.29, which
     * becomes 2 columns.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) { // For example columnWidthdp=180
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        // Both values are positive and the cast truncates, so adding 0.5 rounds half up: 2.5
        // becomes 3 and 2.49 becomes 2.
        return (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
    }

    //target for button
    //button back
    public void onBackButtonTouchedToMenuCollection(View view){
        finishThisActivity();
    }

    //target for button refresh
    public void onRefreshButtonTouched(View view){
        // This visibility also serves as the flag onResume checks to decide whether a refresh is
        // still pending.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        findViewById(R.id.viewIndicator).setVisibility(View.VISIBLE);

        YoutubeSynchronizationController synchronizationController = StaticData.sharedData().getYoutubeSynchronizationController();
        // The delegate is registered before startSynchronization, so the finished or failed
        // callback has this screen as its receiver.
        synchronizationController.setDelegate(VideosListActivity.this);
        synchronizationController.refreshData();
        synchronizationController.startSynchronization();
    }


    /**
     * external delegates
     */
    @Override
    public void onYoutubeSynchronizationFinished() {
        // View updates are wrapped in runOnUiThread so they run on the main thread whatever thread
        // the controller reports from.
        runOnUiThread(() -> {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            findViewById(R.id.viewIndicator).setVisibility(View.INVISIBLE);

            // The empty-state text is hidden after every finished sync, whatever count the
            // collection now has.
            findViewById(R.id.text_no_video_collection).setVisibility(View.INVISIBLE);
            System.out.print("Youtube sync finished");

            ArrayList<YoutubeVideoObject> videos = new ArrayList<>();

            for(int i = 0; i < StaticData.sharedData().getYoutubeVideoObjectsCount(); i++) {
                videos.add(StaticData.sharedData().getYoutubeVideoObjectAtIndex(i));
            }
            // The whole list is replaced and every cell is rebound, so no per-item change tracking
            // is needed.
            m_adapter.updateWithData(videos);
        });
    }

    @Override
    public void onYoutubeSynchronizationHasBeenFailed() {
        // On failure only the indicators are hidden and the grid keeps its previous list. Because
        // the progress bar is hidden, onResume will not start another sync either.
        runOnUiThread(() -> {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            findViewById(R.id.viewIndicator).setVisibility(View.INVISIBLE);
        });

    }

    /**
     * recycler view adapter
     */
    private class CollectionYoutubeVideosRecyclerViewAdapter extends RecyclerView.Adapter<CollectionYoutubeVideosRecyclerViewAdapter.ViewHolder> {

        /**
         * The initial empty list is replaced by the constructor argument. The adapter keeps that
         * list by reference.
         */
        private ArrayList<YoutubeVideoObject> m_data =  new ArrayList<>();

        public CollectionYoutubeVideosRecyclerViewAdapter(ArrayList<YoutubeVideoObject> data){
            m_data = data;
        }

        @Override
        public int getItemCount() {
            return m_data.size();
        }


        @Override
        public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_youtube_video_cell, parent, false);
            return new ViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder (ViewHolder holder, final int position) {
            YoutubeVideoObject data = m_data.get(position);

            holder.row_title.setText(data.getTitle());

            // The cached file name joins the last two path segments of the preview URL:
            // ".../a/b.jpg" gives "a_b.jpg". The URL must contain at least one "/", or the index
            // parts.length - 2 is negative and throws.
            String [] parts = data.getPreviewImageUrl().split("/");
            String filename = parts[parts.length - 2] + "_" + parts[parts.length - 1];

            // BitmapFactory.decodeFile returns null for a missing or undecodable file, and passing
            // null to setImageBitmap leaves the cell with no preview.
            Bitmap res_image = BitmapFactory.decodeFile(DiskOperator.getDocumentsDirectory() + "/PreviewYoutubeImages/" + filename);
            holder.image_preview.setImageBitmap(res_image);

        }

        @Override
        public int getItemViewType(int position){
            // Every cell uses the same layout, so one view type covers all positions.
            return 0;
        }

        public void updateWithData(ArrayList<YoutubeVideoObject> data){
            // The list is swapped by reference, not copied, and notifyDataSetChanged then rebinds
            // every visible cell.
            m_data = data;
            notifyDataSetChanged();
        }


        private class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            private ConstraintLayout row_view_layout;
            public TextView row_title;
            public ImageView image_preview;

            public ViewHolder (View v, final int viewType) {
                super(v);
                this.layout = v;
                this.row_view_layout = v.findViewById(R.id.collection_youtube_cell);
                this.row_title = v.findViewById(R.id.collection_youtube_cell_title);
                this.image_preview = v.findViewById(R.id.collection_youtube_cell_preview);

                //cell on click
                row_view_layout.setOnClickListener(view -> {
                    // The position is read when the click happens rather than captured at bind
                    // time, because a recycled holder shows different items. The extra keys below
                    // must match the ones YouTubeVideoActivity reads.
                    int position = this.getLayoutPosition();
                    Intent nextActivityIntent = prepareNextActivity(BaseNavigationActivity.ActivityView.YOUTUBE_VIDEO);
                    nextActivityIntent.putExtra("video_id", m_data.get(position).getVideoId());
                    nextActivityIntent.putExtra("title", m_data.get(position).getTitle());
                    nextActivityIntent.putExtra("description", m_data.get(position).getDescriptionVideo());
                    navigateToNextActivity(nextActivityIntent, BaseNavigationActivity.ActivityTransitionType.TRANSITION_MOVE_BOTTOM_TO_TOP);
                });
            }
        }
    }
}
