/*
 * Static helpers that place ads from the given Activity. One creates an object for bannerView and
 * adds it to the decor view; two create the interstitial and reward-video objects and start them
 * at once. Each method wraps the caller's listener in its own, forwards every callback when that
 * listener is non-null, and adds its own steps around the callbacks. Only bannerView is kept in a
 * field, so at most one is tracked at a time. The other two open a loading dialog after starting
 * and close it from some of their callbacks.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.a.b.a;
import com.anythink.a.b.b;
import com.anythink.core.b.h;
import com.lanbero.loading.DialogUtils;

public class AdNativeUtils {

    /**
     * Shared by every call and replaced on each showBannerAd. It stays non-null after being
     * removed from the screen.
     */
    private static b bannerView;

    /**
     * Removes bannerView from the decor view only while it has a parent. The field is kept, so
     * calling this again with no parent does nothing.
     */
    public static void hideBannerAd(Activity activity) {
        if (bannerView != null && bannerView.getParent() != null) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.removeView(bannerView);
        }
    }

    public static void showBannerAd(Activity activity, String bannerAdId, int gravity, a listener) {

        // The old view is detached before the field is overwritten; otherwise it would stay
        // attached with no reference left to remove it.
        if (bannerView != null) {
            hideBannerAd(activity);
        }
        // A new object gets the unit id, then is added at full screen width with a quarter of that
        // as height and the caller's gravity: 1080 px wide gives 1080×270.
        bannerView = new b(activity);
        bannerView.setUnitId(bannerAdId);

        // 取屏幕宽度
        int width =  activity.getResources().getDisplayMetrics().widthPixels;

        ((ViewGroup) activity.getWindow().getDecorView()).addView(bannerView,
                new FrameLayout.LayoutParams(width,(int)(width/4.0f), gravity));

        // The wrapper is set before a() is called at the end. Every forward checks listener for
        // null, so passing null is allowed.
        bannerView.setBannerAdListener(new a() {
            @Override
            public void onBannerLoaded() {
                //banner广告加载完成
                if (listener != null) {
                    listener.onBannerLoaded();
                }

            }

            @Override
            public void onBannerFailed(h adError) {
                //banner广告加载失败
                if (listener != null) {
                    listener.onBannerFailed(adError);

                }
            }

            @Override
            public void onBannerClicked(com.anythink.core.b.a entity) {
                //banner广告被点击
                if (listener != null) {
                    listener.onBannerClicked(entity);

                }
            }

            @Override
            public void onBannerShow(com.anythink.core.b.a entity) {
                //banner广告展示
                if (listener != null) {
                    listener.onBannerShow(entity);

                }
            }

            // On close, the view is detached from whatever parent it has, not only the decor view,
            // before the caller's callback runs. The field still refers to it.
            @Override
            public void onBannerClose(com.anythink.core.b.a entity) {
                //banner广告被关闭
                if (bannerView != null && bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }

                if (listener != null) {
                    listener.onBannerClose(entity);

                }
            }

            @Override
            public void onBannerAutoRefreshed(com.anythink.core.b.a entity) {
                //banner广告已自动刷新
                if (listener != null) {
                    listener.onBannerAutoRefreshed(entity);

                }

            }

            @Override
            public void onBannerAutoRefreshFail(h adError) {
                //广告刷新失败
                if (listener != null) {
                    listener.onBannerAutoRefreshFail(adError);

                }
            }
        });
        // Called last, once the unit id, layout and wrapper are all in place.
        bannerView.a();

    }


    /**
     * Keeps nothing in a field. The dialog opened at the end is closed by the loaded, load-fail,
     * close, video-start and video-error callbacks; clicks, show and video end only forward.
     */
    public static void showInterstitialAd(Activity activity, String interstitialAdId, com.anythink.b.b.b listener) {

        final com.anythink.b.b.a interstitialAd = new com.anythink.b.b.a(activity, interstitialAdId);
        interstitialAd.a(new com.anythink.b.b.b() {
            @Override

            public void onInterstitialAdLoaded() {
                Log.d("TAG", "AdNativeUtils onInterstitialAdLoaded");
                DialogUtils.dismissLoading();
                // a(activity) runs only when b() returns true. Either way, the caller's
                // onInterstitialAdLoaded is then called.
                if (interstitialAd.b()) {
                    interstitialAd.a(activity);
                }
                if (listener != null) {
                    listener.onInterstitialAdLoaded();

                }
            }

            @Override
            public void onInterstitialAdLoadFail(h adError) {
                Log.d("TAG", "AdNativeUtils onInterstitialAdLoadFail");
                Log.d("TAG",adError.b());
                DialogUtils.dismissLoading();
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(adError);

                }
            }

            @Override
            public void onInterstitialAdClicked(com.anythink.core.b.a entity) {
                Log.d("TAG", "AdNativeUtils onInterstitialAdClicked");
                if (listener != null) {
                    listener.onInterstitialAdClicked(entity);

                }

            }

            @Override
            public void onInterstitialAdShow(com.anythink.core.b.a entity) {
                Log.d("TAG", "AdNativeUtils onInterstitialAdShow");
                if (listener != null) {
                    listener.onInterstitialAdShow(entity);
                }

            }

            @Override
            public void onInterstitialAdClose(com.anythink.core.b.a entity) {
                Log.d("TAG", "AdNativeUtils onInterstitialAdClose");
                if (listener != null) {
                    listener.onInterstitialAdClose(entity);
                }
                // Unlike the other callbacks, this one dismisses the dialog after the caller's
                // callback rather than before it.
                DialogUtils.dismissLoading();

            }

            @Override
            public void onInterstitialAdVideoStart(com.anythink.core.b.a entity) {
                DialogUtils.dismissLoading();
                Log.d("TAG", "AdNativeUtils onInterstitialAdVideoStart");
                if (listener != null) {
                    listener.onInterstitialAdVideoStart(entity);
                }

            }

            @Override
            public void onInterstitialAdVideoEnd(com.anythink.core.b.a entity) {
                Log.d("TAG", "AdNativeUtils onInterstitialAdVideoEnd");
                if (listener != null) {
                    listener.onInterstitialAdVideoEnd(entity);
                }

            }

            @Override
            public void onInterstitialAdVideoError(h adError) {
                DialogUtils.dismissLoading();
                Log.d("TAG", "AdNativeUtils onInterstitialAdVideoError");
                if (listener != null) {
                    listener.onInterstitialAdVideoError(adError);
                }

            }
        });
        // The loading dialog opens only after a() returns; the empty lambda passed with it does
        // nothing.
        interstitialAd.a();
        DialogUtils.showLoading(activity,true,() -> {});
    }

    /**
     * Same flow as showInterstitialAd. Loaded, failed, play-start, play-end and play-failed close
     * the dialog; closed, clicked and onReward only log and forward.
     */
    public static void showRewardvideoAd(Activity activity, String unitId, com.anythink.c.b.b listener) {
        final com.anythink.c.b.a rewardVideoAd = new com.anythink.c.b.a(activity, unitId);
        rewardVideoAd.a(new com.anythink.c.b.b() {

            @Override

            public void onRewardedVideoAdLoaded() {
                Log.d("TAG", "AdNativeUtils onRewardedVideoAdLoaded");
                DialogUtils.dismissLoading();
                // As with the interstitial, a(activity) is gated on b(), and the caller hears of
                // the load either way.
                if (rewardVideoAd.b()) {
                    rewardVideoAd.a(activity);
                }
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();

                }

            }

            @Override
            public void onRewardedVideoAdFailed(h adError) {
                DialogUtils.dismissLoading();
                Log.d("TAG", "AdNativeUtils onRewardedVideoAdFailed");
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(adError);

                }
            }

            @Override

            public void onRewardedVideoAdPlayStart(com.anythink.core.b.a entity) {
                DialogUtils.dismissLoading();

                Log.d("TAG", "AdNativeUtils onRewardedVideoAdPlayStart");
                if (listener != null) {
                    listener.onRewardedVideoAdPlayStart(entity);

                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(com.anythink.core.b.a entity) {
                DialogUtils.dismissLoading();

                Log.d("TAG", "AdNativeUtils onRewardedVideoAdPlayEnd");
                if (listener != null) {
                    listener.onRewardedVideoAdPlayEnd(entity);

                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(h adError, com.anythink.core.b.a entity) {
                DialogUtils.dismissLoading();

                Log.d("TAG", "AdNativeUtils onRewardedVideoAdPlayFailed");
                if (listener != null) {
                    listener.onRewardedVideoAdPlayFailed(adError, entity);

                }
            }

            @Override
            public void onRewardedVideoAdClosed(com.anythink.core.b.a entity) {
                Log.d("TAG", "AdNativeUtils onRewardedVideoAdClosed");
                if (listener != null) {
                    listener.onRewardedVideoAdClosed(entity);

                }

            }

            @Override
            public void onRewardedVideoAdPlayClicked(com.anythink.core.b.a entity) {
                Log.d("TAG", "AdNativeUtils onRewardedVideoAdPlayClicked");
                if (listener != null) {
                    listener.onRewardedVideoAdPlayClicked(entity);

                }
            }

            // Forwarded like the rest; nothing here records or checks the reward.
            @Override
            public void onReward(com.anythink.core.b.a entity) {
                Log.d("TAG", "AdNativeUtils onReward");
                if (listener != null) {
                    listener.onReward(entity);
                }
            }
        });

        rewardVideoAd.a();
        // Opened after a(), as in showInterstitialAd, with a no-op lambda.
        DialogUtils.showLoading(activity,true,() -> {});
    }


}
