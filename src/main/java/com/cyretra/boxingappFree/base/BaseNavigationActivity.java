/*
 * Base activity for the app's screens. In onCreate it makes the window full-screen and records the
 * application context and itself in StaticData, and it records itself again on each resume.
 * Navigation turns an ActivityView value into an Intent for the matching activity class, adds
 * launch flags from the flags set through the setters, starts the activity and then applies a
 * slide animation. The back key either pops this screen or opens a configured screen, using the
 * stored back animation. The flag setters must run before navigateTo, because the flags are read
 * only when an intent is built.
 */
package com.cyretra.boxingappFree.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyretra.boxingappFree.ComboDetailsActivity;
import com.cyretra.boxingappFree.CombosActivity;
import com.cyretra.boxingappFree.DescriptionActivity;
import com.cyretra.boxingappFree.MainActivity;
import com.cyretra.boxingappFree.R;
import com.cyretra.boxingappFree.WorkoutActivity;
import com.cyretra.boxingappFree.WorkoutResultActivity;
import com.cyretra.boxingappFree.WorkoutSettingsActivity;
import com.cyretra.boxingappFree.creator.CreatorCategoryListActivity;
import com.cyretra.boxingappFree.creator.CreatorComboDetailsActivity;
import com.cyretra.boxingappFree.creator.CreatorComboListActivity;
import com.cyretra.boxingappFree.creator.CreatorTechniquesListActivity;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.youtube.VideosListActivity;
import com.cyretra.boxingappFree.youtube.YouTubeVideoActivity;

public class BaseNavigationActivity extends AppCompatActivity {

  /**
   * Each value selects an enter/exit animation pair in overrideTransition, and TRANSITION_DEFAULT
   * uses the same pair as TRANSITION_MOVE_RIGHT_TO_LEFT.
   */
  public enum ActivityTransitionType {
    TRANSITION_DEFAULT,
    TRANSITION_MOVE_LEFT_TO_RIGHT,
    TRANSITION_MOVE_RIGHT_TO_LEFT,
    TRANSITION_MOVE_BOTTOM_TO_TOP,
    TRANSITION_MOVE_TOP_TO_BOTTOM
  }


  /**
   * NONE means no back target. It has no activity mapping, so passing it to prepareNextActivity
   * throws.
   */
  public enum ActivityView {
    NONE,
    MAIN_MENU,
    PREFERENCE_ACTIVITY,
    WORKOUT_ACTIVITY,
    WORKOUT_RESULT_ACTIVITY,
    DESCRIPTION_ACTIVITY,
    COMBOS_ACTIVITY,
    COMBOS_DETAILS_ACTIVITY,
    CREATOR_CATEGORY_LIST,
    CREATOR_COMBOS_LIST,
    CREATOR_COMBO_DETAILS,
    CREATOR_TECHNIQUES_LIST,
    YOUTUBE_VIDEOS_LIST,
    YOUTUBE_VIDEO
  }

  /**
   * Animation used by onBackPressed. Its default matches the one finishThisActivity() uses.
   */
  private ActivityTransitionType m_back_transition_type = ActivityTransitionType.TRANSITION_MOVE_LEFT_TO_RIGHT;
  /**
   * When this is not NONE, the back key opens that screen instead of popping this one.
   */
  private ActivityView m_back_button_launch_activity_id = ActivityView.NONE;

  /**
   * These three flags are read each time prepareNextActivity builds an intent, so they apply to
   * every navigation from this instance until changed. Only setClearHistory sets the last one, and
   * nothing resets it.
   */
  private boolean m_is_clear_top = false;
  private boolean m_is_reorder_to_front = false;
  private boolean m_is_clear_history = false;

/////////////////////////////////////////////////////////////////////////////////////////////////
// ACTIVITY LIFE CYCLE
/////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to run before any content view is set, so subclasses must call
    // setContentView after super.onCreate.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Lays out the content under the status bar area, and the stable flag keeps insets from
    // changing as bars show or hide.
    this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    // StaticData keeps the application context and the current activity for code that has no
    // activity reference.
    StaticData.setContext(getApplicationContext());
    StaticData.setActivity(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-registers on resume, so after returning from another screen StaticData again points at
    // the activity now in front.
    StaticData.setActivity(this);
  }


/////////////////////////////////////////////////////////////////////////////////////////////////
// ACTIVITY NAVIGATION
/////////////////////////////////////////////////////////////////////////////////////////////////

  public void navigateTo(ActivityView next_activity_id) {
    // Forward navigation slides the new screen in from the right by default.
    Intent next_intent = prepareNextActivity(next_activity_id);
    navigateToNextActivity(next_intent, ActivityTransitionType.TRANSITION_MOVE_RIGHT_TO_LEFT);
  }

  public void navigateTo(ActivityView next_activity_id, ActivityTransitionType type) {
    Intent next_intent = prepareNextActivity(next_activity_id);
    navigateToNextActivity(next_intent, type);
  }

  /**
   * The code is handed back to this activity's onActivityResult when the started activity
   * finishes.
   */
  public void navigateToForResult(ActivityView next_activity_id, ActivityTransitionType type, int code) {
    Intent next_intent = prepareNextActivity(next_activity_id);
    navigateToNextActivityForResult(next_intent, type, code);
  }


/////////////////////////////////////////////////////////////////////////////////////////////////
// ACTIVITY ROUTING
/////////////////////////////////////////////////////////////////////////////////////////////////

  public Intent prepareNextActivity(ActivityView next_activity_id) {
    Intent next_intent = null;

    if (next_activity_id == ActivityView.MAIN_MENU) {
      next_intent = new Intent(this, MainActivity.class);
    } else if (next_activity_id == ActivityView.PREFERENCE_ACTIVITY) {
      next_intent = new Intent(this, WorkoutSettingsActivity.class);
    } else if (next_activity_id == ActivityView.WORKOUT_ACTIVITY) {
      next_intent = new Intent(this, WorkoutActivity.class);
    } else if (next_activity_id == ActivityView.WORKOUT_RESULT_ACTIVITY) {
      next_intent = new Intent(this, WorkoutResultActivity.class);
    } else if (next_activity_id == ActivityView.DESCRIPTION_ACTIVITY) {
      next_intent = new Intent(this, DescriptionActivity.class);
    } else if (next_activity_id == ActivityView.COMBOS_ACTIVITY) {
      next_intent = new Intent(this, CombosActivity.class);
    } else if (next_activity_id == ActivityView.COMBOS_DETAILS_ACTIVITY) {
      next_intent = new Intent(this, ComboDetailsActivity.class);
    } else if (next_activity_id == ActivityView.CREATOR_CATEGORY_LIST) {
      next_intent = new Intent(this, CreatorCategoryListActivity.class);
    } else if (next_activity_id == ActivityView.CREATOR_COMBOS_LIST) {
      next_intent = new Intent(this, CreatorComboListActivity.class);
    } else if (next_activity_id == ActivityView.CREATOR_COMBO_DETAILS) {
      next_intent = new Intent(this, CreatorComboDetailsActivity.class);
    } else if (next_activity_id == ActivityView.CREATOR_TECHNIQUES_LIST) {
      next_intent = new Intent(this, CreatorTechniquesListActivity.class);
    } else if (next_activity_id == ActivityView.YOUTUBE_VIDEOS_LIST) {
      next_intent = new Intent(this, VideosListActivity.class);
    } else if (next_activity_id == ActivityView.YOUTUBE_VIDEO) {
      next_intent = new Intent(this, YouTubeVideoActivity.class);
    } else {
      // Reached for NONE, the only value without a mapping.
      throw new AssertionError("TRANSITION IS NOT IMPLEMENTED!");
    }

    // Flags are combined by OR. For example, clear-top plus clear-history gives CLEAR_TOP |
    // CLEAR_TASK | NEW_TASK. setFlags then replaces whatever flags the intent already had.
    int flags = 0;
    if (m_is_clear_top) {
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
    }

    if (m_is_reorder_to_front) {
      flags = flags | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
    }

    if (m_is_clear_history) {
      // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so this
      // empties the task and the new screen becomes its only activity.
      flags = flags | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    next_intent.setFlags(flags);

    return next_intent;
  }

/////////////////////////////////////////////////////////////////////////////////////////////////
// INTENT IMPLEMENTATION
/////////////////////////////////////////////////////////////////////////////////////////////////

  public void navigateToNextActivity(Intent next_intent) {
    // prepareNextActivity never returns null, but callers may pass intents they built themselves.
    if (next_intent == null) {
      throw new AssertionError("no activity specified to navigate to");
    }

    startActivity(next_intent);
    // overridePendingTransition must follow startActivity or finish directly to replace that
    // transition's animation.
    overrideTransition(ActivityTransitionType.TRANSITION_MOVE_RIGHT_TO_LEFT);
  }

  public void navigateToNextActivity(Intent next_intent, ActivityTransitionType animation) {
    if (next_intent == null) {
      throw new AssertionError("no activity specified to navigate to");
    }

    startActivity(next_intent);
    overrideTransition(animation);
  }

  public void navigateToNextActivityForResult(Intent next_intent, ActivityTransitionType animation, int code) {
    if (next_intent == null) {
      throw new AssertionError("no activity specified to navigate to");
    }

    startActivityForResult(next_intent, code);
    overrideTransition(animation);
  }

  public void finishThisActivity() {
    // Closing slides left to right, the mirror of the default forward motion.
    finishThisActivity(ActivityTransitionType.TRANSITION_MOVE_LEFT_TO_RIGHT);
  }

  public void finishThisActivity(ActivityTransitionType animation) {
    finish();
    overrideTransition(animation);
  }

  /**
   * The View parameter lets a layout bind this through android:onClick.
   */
  public void onBackButtonTouched(View view) {
    finishThisActivity();
  }

  @Override
  public void onBackPressed() {

    // With no target, the normal back behaviour finishes this screen. Otherwise the target is
    // started with the current flags and this activity stays on the stack.
    if (m_back_button_launch_activity_id == ActivityView.NONE) {
      super.onBackPressed();

      overrideTransition(m_back_transition_type);

    } else {
      navigateTo(m_back_button_launch_activity_id, m_back_transition_type);
    }

  }

////////////////////////////////////////////////////////////////////////////////////////////////
  public void overrideTransition(ActivityTransitionType transition_type) {
    // The first argument animates the incoming screen and the second the outgoing one.
    // TOP_TO_BOTTOM keeps the incoming screen still while the current one slides down, and
    // BOTTOM_TO_TOP slides the new one up over a still screen.
    switch (transition_type) {
      case TRANSITION_DEFAULT:
        overridePendingTransition(R.anim.my_move_in_from_right, R.anim.my_move_out_to_left);
        break;
      case TRANSITION_MOVE_RIGHT_TO_LEFT:
        overridePendingTransition(R.anim.my_move_in_from_right, R.anim.my_move_out_to_left);
        break;
      case TRANSITION_MOVE_LEFT_TO_RIGHT:
        overridePendingTransition(R.anim.my_move_in_from_left, R.anim.my_move_out_to_right);
        break;
      case TRANSITION_MOVE_TOP_TO_BOTTOM:
        overridePendingTransition(R.anim.my_none, R.anim.my_move_out_to_bottom);
        break;
      case TRANSITION_MOVE_BOTTOM_TO_TOP:
        overridePendingTransition(R.anim.my_move_in_from_bottom, R.anim.my_none);
        break;
      default:
        overridePendingTransition(R.anim.my_move_in_from_right, R.anim.my_move_out_to_left);
        break;
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////
  private void hideSystemUI(){
    // Immersive mode hides both the status and navigation bars, and they come back when the user
    // swipes from an edge.
    this.getWindow().getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE);
  }

////////////////////////////////////////////////////////////////////////////////////////////////
// SET AND ENABLE BACK BUTTON OPTIONS
////////////////////////////////////////////////////////////////////////////////////////////////

  public void setBackAnimation(ActivityTransitionType animation) {
    m_back_transition_type = animation;
  }

  /**
   * Sets both the back target and its animation together.
   */
  public void setBackButtonLaunchActivity(ActivityView activity, ActivityTransitionType type) {
    m_back_button_launch_activity_id = activity;
    m_back_transition_type = type;
  }

  /**
   * Changes only the target and keeps the current back animation.
   */
  public void setBackButtonActivityId(ActivityView activity_id) {
    m_back_button_launch_activity_id = activity_id;
  }

  /**
   * One-way: once set, every later intent from this instance clears the task.
   */
  public void setClearHistory() {
    m_is_clear_history = true;
  }

  public void setClearTopHistory(boolean is_clear_top) {
    m_is_clear_top = is_clear_top;
  }

  public void setReorderToFront(boolean is_reorder) {
    m_is_reorder_to_front = is_reorder;
  }

  /**
   * FLAG_NOT_TOUCHABLE makes the window ignore touches until it is cleared again.
   */
  public void setInteractionsEnabled(boolean is_enabled) {
    if (is_enabled) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    } else {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
              WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
  }

}
