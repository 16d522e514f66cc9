/*
 * Serves as the home screen. If WorkoutService is already running, it hands over to
 * WorkoutActivity. Otherwise it starts sound preloading, shows up to five cached YouTube videos in
 * a horizontal list, and starts a sync when the cache is empty or the stored next-sync time has
 * passed. The activity is the sync controller's delegate from onCreate or onResume until onPause,
 * and it rebuilds the list when a sync finishes. Each resume also re-checks the expansion-file
 * download and a pending push-message alert, while the buttons open web pages or navigate through
 * the base activity.
 */
package com.cyretra.boxingappFree;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretra.boxingappFree.base.BaseNavigationActivity;
import com.cyretra.boxingappFree.controllers.YoutubeSynchronizationController;
import com.cyretra.boxingappFree.downloader.SampleDownloaderService;
import com.cyretra.boxingappFree.objects.ObbChecker;
import com.cyretra.boxingappFree.objects.SoundsLoader;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.objects.YoutubeVideoObject;
import com.cyretra.boxingappFree.utilities.DiskOperator;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class MainActivity extends BaseNavigationActivity implements IDownloaderClient, YoutubeSynchronizationController.YoutubeSynchronizationProtocol {



    private YoutubeVideosRecyclerViewAdapter m_adapter;
    private FirebaseAnalytics m_firebase_analytics;
    /**
     * Request code passed with every storage permission request below.
     */
    private final int PERMISSIONS_EXTERNAL_STORAGE = 101;
    private boolean m_is_permissions_request_shown;
    /**
     * Set when onCreate has just started a sync, so the onResume that follows does not start a
     * second one. onPause clears it, so later resumes with an empty cache can sync again.
     */
    private boolean m_visit_on_create = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        m_firebase_analytics = FirebaseAnalytics.getInstance(this);
        m_is_permissions_request_shown = false;

        // When the workout service is running, this screen closes and WorkoutActivity opens
        // instead, and all of the setup below is skipped.
        if(isMyServiceRunning(WorkoutService.class))
        {
            this.finish();
            Intent intent = new Intent(getApplicationContext(), WorkoutActivity.class);
            startActivity(intent);
        }else{

            //Preloading sounds
            if(!StaticData.sharedData().isSoundsPreloaded())
            {
                try
                {
                    SoundsLoader loader = StaticData.sharedData().getSoundsLoader(getBaseContext());
                    // Starts the loader only when it is not already running. Any exception from
                    // getting or starting it is swallowed, so the screen still opens without
                    // preloaded sounds.
                    if(!loader.isAlive())
                    {
                        loader.start();
                    }
                }catch (Exception ex)
                {
                    //Sound load error;
                }
            }

            ArrayList<YoutubeVideoObject> array = new ArrayList<>();

            //check if existing more than 5
            int items_count = StaticData.sharedData().getYoutubeVideoObjectsCount();

            // Caps the home list at five items; for example, 12 cached videos give indexes 0 to 4
            // here.
            if(items_count > 5)
            {
                items_count = 5;
            }

            for(int i = 0; i < items_count; i++)
            {
                array.add(StaticData.sharedData().getYoutubeVideoObjectAtIndex(i));
            }


            m_adapter = new YoutubeVideosRecyclerViewAdapter(array);

            RecyclerView video_collection_view = findViewById(R.id.videos_collection_view);
            video_collection_view.setAdapter(m_adapter);
            video_collection_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));



            //youtube sync
            Long current_time = System.currentTimeMillis();
            // The empty label depends on the cache at creation time; onResume and a finished sync
            // hide it again once videos exist.
            if(StaticData.sharedData().getYoutubeVideoObjectsCount() == 0)
            {
                findViewById(R.id.text_no_video).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.text_no_video).setVisibility(View.INVISIBLE);
            }
            // A sync runs when the cache is empty or when System.currentTimeMillis has reached the
            // stored next-sync time. The delegate is set before starting so that the finish
            // callback reaches this activity.
            if(StaticData.sharedData().getYoutubeVideoObjectsCount() == 0 || current_time >= StaticData.sharedData().getTimeNextSync())
            {
                YoutubeSynchronizationController synchronization_controller = StaticData.sharedData().getYoutubeSynchronizationController();
                synchronization_controller.setDelegate(this);
                synchronization_controller.refreshData();
                synchronization_controller.startSynchronization();
                m_visit_on_create = true;
            }

            //gold theme for the paid version
            if(!StaticData.isFreeVersion())
            {
                ImageView image_hand_logo = findViewById(R.id.imageView2);
                image_hand_logo.setColorFilter(getResources().getColor(R.color.gold));
                image_hand_logo = findViewById(R.id.imageView3);
                image_hand_logo.setColorFilter(getResources().getColor(R.color.gold));
                View constrain_layout = findViewById(R.id.constrainLayout2);
                constrain_layout.setBackgroundResource(R.color.gold);
                constrain_layout = findViewById(R.id.constrainLayout3);
                constrain_layout.setBackgroundResource(R.color.gold);
                constrain_layout = findViewById(R.id.image_hand);
                constrain_layout.setBackgroundResource(R.color.gold);
                ImageButton logo_main_button_start = findViewById(R.id.logo_btn);
                logo_main_button_start.setImageResource(R.drawable.main_logo_gold);
                View start_layout = findViewById(R.id.start_btn);
                start_layout.setBackgroundResource(R.drawable.rounded_btn_bg_gold);
                start_layout = findViewById(R.id.youtube_btn);
                start_layout.setBackgroundResource(R.drawable.rounded_btn_bg_gold);
                ImageView youtube_btn_icon = findViewById(R.id.youtube_btn_icon);
                youtube_btn_icon.setImageResource(R.drawable.youtube_icon_dark);
            }
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Undoes the setInteractionsEnabled(false) call made by onStartTouched before it navigated
        // away.
        setInteractionsEnabled(true);
        // Runs on every resume; downloadObbFile does nothing once the expansion files are
        // delivered.
        downloadObbFile();

        // The adapter holds at most five items, while the cache count can be larger. With 8 cached
        // videos, 5 does not equal 8, so the list is rebuilt with the first five on each resume.
        if(m_adapter.getItemCount() != StaticData.sharedData().getYoutubeVideoObjectsCount())
        {
            if(StaticData.sharedData().getYoutubeVideoObjectsCount() != 0) {
                findViewById(R.id.text_no_video).setVisibility(View.INVISIBLE);
            }
            ArrayList<YoutubeVideoObject> array = new ArrayList<>();
            int items_count = Math.min(StaticData.sharedData().getYoutubeVideoObjectsCount(), 5);

            for(int i = 0; i < items_count; i++)
            {
                array.add(StaticData.sharedData().getYoutubeVideoObjectAtIndex(i));
            }
            m_adapter.updateWithData(array);
        }

        // Retries the sync on resume while the cache is still empty, unless onCreate already
        // started one during this visit.
        if(StaticData.sharedData().getYoutubeVideoObjectsCount() == 0 && m_visit_on_create == false) {
            YoutubeSynchronizationController synchronization_controller = StaticData.sharedData().getYoutubeSynchronizationController();
            synchronization_controller.setDelegate(this);
            synchronization_controller.refreshData();
            synchronization_controller.startSynchronization();
        }

        // Checked on each resume, so a pending message appears as soon as one is stored.
        checkIsShowOneSignalAlert();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Clearing the delegate stops sync callbacks from reaching this activity while it is
        // paused; onCreate or onResume set it again.
        m_visit_on_create = false;
        StaticData.sharedData().getYoutubeSynchronizationController().setDelegate(null);
    }


    private void showPermission()
    {
        // Both storage permissions must already be granted to go straight to the download check;
        // otherwise the request flow runs.
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
           downloadObbFile();
        } else {

            // Show the permissions you need and why
            // In an educational UI, explain to the user why your app requires this
            // permission for a specific feature to behave as anticipated.
            // For example, if the user has previously denied the request.

            showRequestPermissions();
        }

    }

    private void showRequestPermissions()
    {
        // There are three paths. When the system asks for a rationale, an explanatory dialog
        // appears and requests only on Allow. On the first request ever, the same dialog appears.
        // Otherwise the system request is made directly. Cancel does nothing in either dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                "android.permission.READ_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ///Permission presentation
            new AlertDialog.Builder(this)
                    .setTitle("App is require access")
                    .setMessage("In order to use VirtualPadwork mode the app is require access to the external storage to play video files.")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE"},
                                    PERMISSIONS_EXTERNAL_STORAGE);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else if(StaticData.sharedData().isRequestPermissionFirstTime())
        {
            //first time request
            new AlertDialog.Builder(this)
                    .setTitle("App is require access")
                    .setMessage("In order to use VirtualPadwork mode the app is require access to the external storage to play video files.")
                            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE"},
                                    PERMISSIONS_EXTERNAL_STORAGE);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();

            // The first-time flag is saved as soon as the dialog is shown, whatever the user
            // picks, so later calls fall through to the direct request.
            StaticData.sharedData().setRequestPermissionFirstTimeDone();
            StaticData.sharedData().save();
        }else{
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"},
                    PERMISSIONS_EXTERNAL_STORAGE);
        }
    }

    /**
     * Builds an intent that reopens this activity with the launch intent's action and categories,
     * using NEW_TASK and CLEAR_TOP. The download library receives it and starts
     * SampleDownloaderService when the files are still needed.
     */
    private void downloadObbFile() {
        if(!ObbChecker.isExpansionFilesDelivered(this)) {
            try {
                Intent launchIntent = MainActivity.this.getIntent();
                Intent intentToLaunchThisActivityFromNotification = new Intent(this, MainActivity.this.getClass());
                intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

                if (launchIntent.getCategories() != null) {
                    for (String category : launchIntent.getCategories()) {
                        intentToLaunchThisActivityFromNotification.addCategory(category);
                    }
                }

                // Build PendingIntent used to open this activity from
                // Notification
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                // Request to start the download
                DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, SampleDownloaderService.class);
            } catch (PackageManager.NameNotFoundException e) {
                // The failure is only logged, so the screen keeps working without starting a
                // download.
                Log.e(DownloadsDB.LOG_TAG, "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        }
    }

    void checkIsShowOneSignalAlert()
    {
        // A non-empty stored URL marks a pending message; an empty one means there is nothing to
        // show.
        if(StaticData.sharedData().getOneSignalUrl().length() > 0)
        {
            showOneSignalAlert();
        }
    }

    //message from one signal;
    void showOneSignalAlert()
    {
        // Both buttons go through hideOneSignalAlert. Dismissing the dialog with Back calls
        // neither, so the stored data remains and the alert shows again on the next resume.
        new AlertDialog.Builder(this).setTitle("Would you like to watch a video?").setMessage(StaticData.sharedData().getOneSignalDescription())
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideOneSignalAlert(true);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideOneSignalAlert(false);
                    }
                }).show();
    }

    /**
     * Yes opens the stored URL with ACTION_VIEW, and any failure there is ignored. Either answer
     * then resets and saves the stored message, so the alert is shown only once.
     */
    void hideOneSignalAlert(boolean need_open_url)
    {
        if(need_open_url) {
            //open url;
            try {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(StaticData.sharedData().getOneSignalUrl()));
                startActivity(i);
            } catch (Exception ex) {

            }

        }

        // The reset comes after the intent is built, because building it reads the stored URL.
        StaticData.sharedData().resetOneSignalData();
        StaticData.sharedData().save();
    }


    public void onBoxingInstructionButtonTouched(View v)
    {
        // Each shop and channel handler passes a fixed link to openWebPage.
        openWebPage("https://www.boxingshop.example/shop/");
    }



    public void onSkipRopesButtonTouched(View v)
    {
        openWebPage("https://www.jumpropes.example/?utm_source=partner&utm_medium=referral&utm_campaign=iDev");
    }
    public void onApparelButtonTouched(View v)
    {
        openWebPage("https://www.apparel.example/collections/training-1?utm_source=affiliate&utm_medium=Affiliate&utm_campaign=CAMPAIGN_ID&utm_content=10");
    }

    public void onYoutubeChannelButtonTouched(View v)
    {
        openWebPage("https://www.youtube.com/channel/CHANNEL_ID/join");
    }

    public void onAllVideosButtonTouched(View v)
    {
        // Stays inside the app through the base activity's navigation instead of opening a
        // browser.
        navigateTo(ActivityView.YOUTUBE_VIDEOS_LIST);
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW; when none exists, a long toast is shown
     * instead of the exception escaping.
     */
    private void openWebPage(String url)
    {
        try
        {
            Uri webpage = Uri.parse(url);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(myIntent);
        } catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, "No application can handle this request." + " Please install a web browser to open this link.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    public void onStartTouched(View v)
    {
        // Interactions stay disabled until onResume re-enables them.
        setInteractionsEnabled(false);
        navigateTo(ActivityView.PREFERENCE_ACTIVITY);
        m_is_permissions_request_shown = false;
    }

    //check if service is running
    private boolean isMyServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the list, and a service matches by its fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }


    //download implementation
    @Override
    public void onServiceConnected(Messenger m)
    {
        // The downloader callbacks only log; the download state and progress are not shown in the
        // UI.
        Log.d("Boxing Downloaded","onServiceConnected " + m.toString());
    }

    @Override
    public void onDownloadStateChanged(int newState)
    {
        Log.d("Boxing Downloaded","onDownloadStateChanged " + newState);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress)
    {
        Log.d("Boxing Downloaded","onDownloadProgress: progress(" + progress.mOverallProgress + " / " + progress.mOverallTotal + ") remaining time (" + progress.mTimeRemaining + ")");
    }



    /**
     * Holds the list for the home screen and inflates youtube_video_cell for every row. A tap on a
     * row opens the YOUTUBE_VIDEO screen with that row's id, title and description.
     */
    private class YoutubeVideosRecyclerViewAdapter extends RecyclerView.Adapter<YoutubeVideosRecyclerViewAdapter.ViewHolder>
    {
        /**
         * The constructor and updateWithData store the caller's list as given instead of copying
         * it.
         */
        private ArrayList<YoutubeVideoObject> m_data = new ArrayList<>();

        private class ViewHolder extends RecyclerView.ViewHolder
        {
            private ConstraintLayout row_view_layout;
            public View layout;
            public ImageView image_preview;
            public TextView row_title;

            public ViewHolder(View v, final int view_type)
            {
                super(v);
                layout = v;
                row_view_layout = v.findViewById(R.id.youtube_cell_main_layout);
                row_title = v.findViewById(R.id.youtube_cell_title);
                image_preview = v.findViewById(R.id.youtube_cell_preview);

                row_view_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so a holder that has been reused for
                        // another row opens the video it currently shows.
                        int position = getLayoutPosition();
                        Intent activity_video_watch = prepareNextActivity(ActivityView.YOUTUBE_VIDEO);
                        activity_video_watch.putExtra("video_id", m_data.get(position).getVideoId());
                        activity_video_watch.putExtra("title", m_data.get(position).getTitle());
                        activity_video_watch.putExtra("description", m_data.get(position).getDescriptionVideo());
                        navigateToNextActivity(activity_video_watch, ActivityTransitionType.TRANSITION_MOVE_BOTTOM_TO_TOP);

                    }
                });
            }
        }

        public YoutubeVideosRecyclerViewAdapter(ArrayList<YoutubeVideoObject> data)
        {
            m_data = data;
        }

        @Override
        public int getItemViewType(int i)
        {
            // Only one view type exists, so the viewType handed to ViewHolder is always 0.
            return 0;
        }

        @Override
        public int getItemCount()
        {
            return m_data.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_video_cell, parent, false);
            return new ViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position)
        {

            YoutubeVideoObject videoObject = m_data.get(position);

            holder.row_title.setText(videoObject.getTitle());

            //preview-image-url
            String[] parts = videoObject.getPreviewImageUrl().split("/");
            String filename = parts[parts.length - 2] + "_" + parts[parts.length - 1];

            Bitmap res_image = BitmapFactory.decodeFile(DiskOperator.getDocumentsDirectory() + "/PreviewYoutubeImages/" + filename);
            holder.image_preview.setImageBitmap(res_image);

        }

        /**
         * Replaces the whole list and redraws every row.
         */
        public void updateWithData(ArrayList<YoutubeVideoObject> data)
        {
            m_data = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onYoutubeSynchronizationFinished() {
        // The callback may arrive off the main thread, so the view updates are posted to the UI
        // thread.
        runOnUiThread(()-> {
            findViewById(R.id.text_no_video).setVisibility(View.INVISIBLE);
            ArrayList<YoutubeVideoObject> array = new ArrayList<>();
            // Uses the same five-item cap as onCreate and onResume.
            int items_count = StaticData.sharedData().getYoutubeVideoObjectsCount();

            if(items_count > 5)
            {
                items_count = 5;
            }

            for(int i = 0; i < items_count; i++)
            {
                array.add(StaticData.sharedData().getYoutubeVideoObjectAtIndex(i));
            }

            m_adapter.updateWithData(array);
        });
    }

    @Override
    public void onYoutubeSynchronizationHasBeenFailed() {
        // A failed sync leaves the screen unchanged.
        runOnUiThread(()-> {

        });
    }
}
