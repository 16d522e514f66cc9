/*
 * Synchronizes a YouTube playlist through the Data API, reading it page by page, and builds a
 * YoutubeVideoObject for each item that has a medium thumbnail. After the last page it stores the
 * list in StaticData and starts one download per thumbnail, saving each into PreviewYoutubeImages.
 * The downloads are counted in m_count_url against the number of URLs. When they match, the
 * delegate is told the sync finished and a next-sync time six hours ahead is saved. Any parse or
 * request failure clears the synchronizing flag and reports failure. The lists grow across runs,
 * so refreshData resets them before a new synchronization.
 */
package com.cyretra.boxingappFree.controllers;

import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.objects.YoutubeVideoObject;
import com.cyretra.boxingappFree.utilities.DiskOperator;
import com.cyretra.boxingappFree.utilities.NetworkController;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeSynchronizationController {

  /**
   * Receives the finish or failure callbacks. If it is null, no one is notified and the next-sync
   * time is not saved.
   */
  YoutubeSynchronizationProtocol m_delegate;

  private ArrayList<YoutubeVideoObject> m_objects_list = new ArrayList<>();
  private ArrayList<String> m_downloading_url = new ArrayList<>();
  private ArrayList<String> m_download_folders_list = null;
  /**
   * Number of thumbnail downloads finished so far, compared against m_downloading_url.size().
   */
  private Integer m_count_url = 0;
  /**
   * True from the start of a synchronization until it finishes or a request fails.
   */
  private boolean m_is_synchronizing = false;



  private final NetworkController.RequestCompleted<String, Object> onGetYoutubeData = new NetworkController.RequestCompleted<String, Object>() {
    @Override
    public void Func(String response, Object userObject) {

      try {

        // Each response is one playlist page with an "items" array and, except on the last page, a
        // "nextPageToken".
        JSONObject page = new JSONObject(response);

        String nextPageToken = null;

        if (page.has("nextPageToken")) {
          nextPageToken = page.getString("nextPageToken");
        }
        JSONArray items_array = page.getJSONArray("items");

        for (int i = 0; i < items_array.length(); i++) {
          JSONObject item = items_array.getJSONObject(i);

          if (item != null) {

            JSONObject snippet = item.getJSONObject("snippet");
            JSONObject thumbnails = snippet.getJSONObject("thumbnails");

            // Items without a medium thumbnail are skipped entirely, so they get neither a video
            // object nor a download.
            if (thumbnails.has("medium")) {
              JSONObject medium = thumbnails.getJSONObject("medium");
              JSONObject resourceId = snippet.getJSONObject("resourceId");

              String title = snippet.getString("title");
              String url = medium.getString("url");

              if (url != null) {

                String videoId = resourceId.getString("videoId");
                String description = snippet.getString("description");

                // The URL and its video object are added together, so both lists stay the same
                // length and order.
                m_downloading_url.add(url);

                YoutubeVideoObject video = new YoutubeVideoObject(title, videoId, url, description);
                m_objects_list.add(video);
              }
            }
          }
        }
        // Each further page is requested from this callback. The list is published and the
        // downloads start only after the last page.
        if (nextPageToken != null) {
          continueSync(nextPageToken);
        } else {
          StaticData.sharedData().setYoutubeVideoObjectList(m_objects_list);
          downloadUrlImage();
        }

      } catch (JSONException je) {

        // A body that is not a playlist page (an error or a sign-in page) fails the synchronization.
        networkRequestError.Func(je.getLocalizedMessage(), userObject);
      }

    }
  };

  // DOWNLOADED URL IMAGE FILE LOADED
  private final NetworkController.RequestCompleted<ByteArrayOutputStream, Object> onDownloadFileDataReceived = new NetworkController.RequestCompleted<ByteArrayOutputStream, Object>() {
    @Override
    public void Func(ByteArrayOutputStream response, Object userObject) {

      // The userObject is the thumbnail URL that syncImageUrl passed along.
      String url = (String) userObject;

      if (!DiskOperator.isDirectoryExist("PreviewYoutubeImages")) {
        DiskOperator.createDirectoryForPath("PreviewYoutubeImages");
      }

      String[] parts = url.split("/");
      // The name joins the last two path segments, so ".../vi/abc/mq.jpg" becomes "abc_mq.jpg".
      // This keeps files from different videos that share the same final name apart.
      String file_name = parts[parts.length - 2] + "_" + parts[parts.length - 1];

      boolean is_file_exist = DiskOperator.isFileExist("PreviewYoutubeImages/" + file_name);

      String filePath = DiskOperator.getDocumentsDirectory() + "/PreviewYoutubeImages/" + file_name;

      // A file already on disk is kept, and a write error is only printed. Both cases still count
      // as done.
      if (!is_file_exist) {

        try (FileOutputStream fos = new FileOutputStream(filePath)) {
          response.writeTo(fos);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      m_count_url++;

      // Only the download that brings the count to the total ends the synchronization.
      if (m_count_url == m_downloading_url.size()) {
        m_is_synchronizing = false;
        if (m_delegate != null) {
          m_delegate.onYoutubeSynchronizationFinished();
          // next synchronization in six hours
          Long next_sync_time = System.currentTimeMillis();
          // 1000 * 60 * 60 * 6 = 21,600,000 ms, which is six hours.
          next_sync_time = next_sync_time + 1000 * 60 * 60 * 6;
          StaticData.sharedData().setTimeNextSync(next_sync_time);
          StaticData.sharedData().save();
        }
      }


    }
  }; // END DOWNLOADED URL IMAGE FILE LOADED


  //
  // Request failed
  //

  private final NetworkController.RequestFailed<String, Object> networkRequestError = new NetworkController.RequestFailed<String, Object>() {
    @Override
    public void Func(String message, Object userObject) {

      System.out.print("Error");
      // Only the flag is cleared here. The lists and the counter keep their contents until
      // refreshData runs.
      m_is_synchronizing = false;

      if (m_delegate != null) {
        m_delegate.onYoutubeSynchronizationHasBeenFailed();
      }
    }
  };


// FUNCTIONS
////////////////////////////////////////////////////////////////////////

  public void startSynchronization() {
    m_is_synchronizing = true;

    // START SYNCS
    NetworkController networkController = new NetworkController();

    // The first page is requested without a pageToken, and no userObject is passed.
    networkController.sendGetRequest("https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=PLqLItii1v8ZFDHKJx1vnM3lO6g-kMxwt1&key=YOUR_YOUTUBE_API_KEY",
            onGetYoutubeData, networkRequestError, null);
  }

  private void downloadUrlImage() {

    // All thumbnail requests are issued at once, and their completions arrive through
    // onDownloadFileDataReceived in any order.
    for (int i = 0; i < m_downloading_url.size(); i++) {

      syncImageUrl(m_downloading_url.get(i));
    }
  }

  private void syncImageUrl(String url) {

    NetworkController networkController = new NetworkController();

    networkController.sendGetRequestForBinary(url, onDownloadFileDataReceived, networkRequestError, url);
  }

  public void continueSync(String token) {

    // START SYNCS
    NetworkController networkController = new NetworkController();

    // Same query as the first page, plus the token that selects the next page.
    String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=PLqLItii1v8ZFDHKJx1vnM3lO6g-kMxwt1&pageToken=" + token + "&key=YOUR_YOUTUBE_API_KEY";

    networkController.sendGetRequest(url, onGetYoutubeData, networkRequestError, null);
  }

  /**
   * Resets everything collected, so a later sync starts from empty lists and a zero count. It
   * leaves m_is_synchronizing unchanged.
   */
  public void refreshData() {

    m_objects_list = new ArrayList<>();
    m_downloading_url = new ArrayList<>();
    m_download_folders_list = null;
    m_count_url = 0;
  }

////////////////////////////////////////////////////////////////////////

  public void setDelegate(YoutubeSynchronizationProtocol delegate) {
    m_delegate = delegate;
  }

  public boolean isSynchronizing() {
    return m_is_synchronizing;
  }

////////////////////////////////////////////////////////////////////////

  public interface YoutubeSynchronizationProtocol {
    void onYoutubeSynchronizationFinished();
    void onYoutubeSynchronizationHasBeenFailed();
  }

}
