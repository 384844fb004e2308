// Stand-in for the ShareSDK platform: share() records the params and completes (or fails with ShareSDK.sError);
// showUser() completes with the account in getDb().
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    protected final PlatformDb mDb = new PlatformDb();
    private final String mName;
    private PlatformActionListener mListener;

    protected Platform(String name) {
        mName = name;
    }

    public void removeAccount() {
        mDb.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * Ignored here, whereas in ShareSDK it switches single sign-on through the platform's client.
     */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        // Unlike ShareSDK, which asks the platform for the user's profile, this only posts a copy
        // of whatever getDb() already holds.
        complete(ACTION_USER_INFOR, new HashMap<String, Object>(mDb));
    }

    public void share(ShareParams params) {
        ShareSDK.sShared.add(params);
        ShareSDK.sLastPlatform = mName;
        if (ShareSDK.sError != null) {
            final Throwable error = ShareSDK.sError;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(Platform.this, ACTION_SHARE, error);
                }
            });
            return;
        }
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    public PlatformDb getDb() {
        return mDb;
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onComplete(Platform.this, action, res);
            }
        });
    }

    public static class ShareParams extends HashMap<String, Object> {

        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setImagePath(String imagePath) {
            put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            put("imageData", imageData);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setShareType(int shareType) {
            put("shareType", shareType);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }
    }
}
