package com.alsatec.dev.sonicdash.plugin.ads;

import android.os.Handler;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Handles loading of Vungle cached ads.
 * Interstitials waiting for an ad are queued and notified once a cached ad becomes available.
 */
class VungleManager implements EventListener
{
  // when false, the scheduledThreadPoolExecutor is not active...
  private boolean                       m_isLoading;
  // used to check/create tasks/jobs/threads to wait for success
  private ScheduledThreadPoolExecutor   m_scheduledThreadPoolExecutor;
  private final Handler                 m_handler;

  static final VunglePub                vunglePub        = VunglePub.getInstance();
  // true if the Vungle video has been watched to the end... false otherwise
  private boolean                       m_completeVideoWatched;
  //list of Vungle interstitial ads...
  private List<VungleInterstitial>      m_list;

  /**
   * The Handler binds to the creating thread's Looper, so this must be built on a thread that has
   * one.
   */
  VungleManager()
  {
    m_scheduledThreadPoolExecutor = null;
    m_isLoading = false;
    m_completeVideoWatched = false;
    m_list = new ArrayList<VungleInterstitial>();
    initialise_scheduledThreadPoolExecutor();
    m_handler = new Handler();
    scheduleOnInterstitialLoaded();
  }

  /**
   *  Replaces the executor with a new one.
   */
  void initialise_scheduledThreadPoolExecutor()
  {
    if (m_scheduledThreadPoolExecutor != null)
    {
      m_scheduledThreadPoolExecutor = null;
    }
    m_scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(5);
  }

  /**
   *  Notifies the interstitial if an ad is cached, otherwise queues it and starts the load check.
   * Passing a null object will just restart the check if needed.
   */
  boolean CheckIsLoadedOrLoading(VungleInterstitial vi)
  {
    if (vunglePub.isCachedAdAvailable())
    {
      if (vi != null)
      {
        vi.onInterstitialLoaded();
      }
    }
    else
    {
      if (vi != null)
      {
        m_list.add(vi);
      }

      // A shut-down executor means the last check already succeeded, so the loading flag is reset
      // to let a new check be scheduled.
      if (m_isLoading == false || m_scheduledThreadPoolExecutor.isShutdown())
      {
        m_isLoading = false;
        scheduleOnInterstitialLoaded();
      }
    }
    return true;
  }

  /**
   * Removes the item from the list if it exists.
   */
  void Invalidate(VungleInterstitial vi)
  {
    // The contains check avoids nothing more than a no-op remove; the list may hold duplicates,
    // and only the first is removed.
    if (m_list.contains(vi))
    {
      m_list.remove(vi);
    }
  }

  /**
   * Tries to display the Video ad view. AdConfig call will change depending on Reward of Interstitial video...
   */
  boolean TryDisplayVideo()
  {
    boolean isValid = true;
    m_completeVideoWatched = false;
    if(vunglePub.isCachedAdAvailable())
    {
      if(SoftlightAdverts.IsAdRewardVideoAd())
      {
        AdConfig overrideConfig = new AdConfig();
        overrideConfig.setIncentivized(true);
        vunglePub.playAd(overrideConfig);
        UnityPlayer.UnitySendMessage("PlugIns", "EventAdShown", "Incentivised");
      }
      else
      {
        vunglePub.playAd();
      }
    }
    else
    {
      SLGlobal.DebugLog(DebugLogType.Log_MoPub, "Tried to show a Vungle interstitial ad before it finished loading. Please try again.");
      // Passing null only restarts the load check; nothing is queued.
      CheckIsLoadedOrLoading(null);
      isValid = false;
    }
    return isValid;
  }

  /**
   * This will create a 'check' that there is a Vungle cached video ad available.
   */
  private void scheduleOnInterstitialLoaded()
  {
    SLGlobal.DebugLog(DebugLogType.Log_MoPub, "VungleInterstitial.scheduleOnInterstitialLoaded");

    Runnable checkLoaded = new Runnable()
    {
      public void run()
      {
        if (vunglePub.isCachedAdAvailable())
        {
          SLGlobal.DebugLog(DebugLogType.Log_MoPub, "Vungle interstitial ad successfully loaded.");
          // Stops the periodic check once an ad is cached; shutdownNow leaves this executor
          // unusable, so a later load check must build a fresh one.
          m_scheduledThreadPoolExecutor.shutdownNow();

          //we are on the executor thread, so the queue is processed on the handler's thread.
          m_handler.post(new Runnable() {
            public void run() {
              SLGlobal.DebugLog(DebugLogType.Log_MoPub, "VungleInterstitial.run().run()");
              //process the queue, last in first out...
              while(m_list.size() > 0)
              {
                // Takes the last element first, so interstitials are notified in the reverse of
                // the order they were queued.
                VungleInterstitial vi = m_list.get(m_list.size() - 1);
                vi.onInterstitialLoaded();
                m_list.remove(vi);
              }
            }
          });

          m_isLoading = false;
        }}
    };
    if (m_isLoading == false)
    {
      m_isLoading = true;
      // A new executor is always needed here, since the previous one may have been shut down by a
      // successful check.
      initialise_scheduledThreadPoolExecutor();
      // Polls once a second, with the first poll one second after scheduling, until a cached ad is
      // seen.
      m_scheduledThreadPoolExecutor.scheduleAtFixedRate(checkLoaded, 1, 1, TimeUnit.SECONDS);
    }
  }

  @Override
  public void onAdUnavailable(String reason)
  {
    SLGlobal.DebugLog(DebugLogType.Log_Ads, "VungleRewardEventListener - onAdUnavailable");
  }

  @Override
  public void onCachedAdAvailable()
  {
    SLGlobal.DebugLog(DebugLogType.Log_Ads, "VungleRewardEventListener - onCachedAdAvailable");
  }

  @Override
  public void onVideoView(boolean isCompletedView, int watchedSeconds, int totalAdSeconds)
  {
    SLGlobal.DebugLog(DebugLogType.Log_MoPub, "VungleInterstitial.onVungleView");
    // A totalAdSeconds of zero gives infinity or NaN rather than an exception, since the division
    // is done in double.
    double watchedPercent = ((double) watchedSeconds / totalAdSeconds) * 100;
    SLGlobal.DebugLog(DebugLogType.Log_MoPub, String.format("%.1f%% of Vungle video watched.", watchedPercent));
    SLGlobal.DebugLog(DebugLogType.Log_MoPub, "watchedPercent " + watchedPercent);

    // Anything above 99 percent counts as complete, so a view a fraction of a second short still
    // earns the reward; for example 29 of 30 seconds is 96.7 percent and does not.
    if (watchedPercent > 99.0)
    {
      m_completeVideoWatched = true;
    }
    else
    {
      m_completeVideoWatched = false;
    }

    //report whether the video was watched to the end...
    SoftlightAdverts.videoFinished(m_completeVideoWatched);
  }

  @Override
  public void onAdStart()
  {
    SLGlobal.DebugLog(DebugLogType.Log_MoPub, "VungleInterstitial.onVungleAdStart");
    // Mark a third-party ad as active
    SoftlightAdverts.slEvent3rdPartyActive();
  }

  @Override
  public void onAdEnd(boolean wasSuccessfulView)
  {
    SLGlobal.DebugLog(DebugLogType.Log_MoPub, "VungleInterstitial.onVungleAdEnd");
    // Mark the third-party ad as inactive
    SoftlightAdverts.slEvent3rdPartyInactive();
    // Starts waiting for the next cached ad as soon as the current one closes.
    CheckIsLoadedOrLoading(null);
  }
}
