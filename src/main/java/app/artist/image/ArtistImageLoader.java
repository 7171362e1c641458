/*
 * Chooses and shows avatars, display names and themed images for feed content. Official builds try
 * an image file in cacheDir/officialApp first, whose name is read from preferences, then a URL
 * from the forum config, then a bundled drawable. Other builds always use the bundled drawable or
 * string resource. For feed authors, commenters, repliers and star users, an artist member gets
 * their own portrait and name, and everyone else gets the artist's icon and name. Remote images go
 * through Glide, where GlideLoadListener or BitmapTargetCallback writes the result into the same
 * cache directory that later calls read.
 */
package app.artist.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import fan.platform.android.app.model.FeedBean;
import app.core.module.common.util.PreferencesUtil;
import app.config.ForumConfigManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import quarador.android.a049jalvarez.R;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedReply;
import io.swagger.client.feed.model.FeedStarUser;

import java.io.File;

import kotlin.text.StringsKt;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 用户头像等显示类
 */
public final class ArtistImageLoader {


    /**
     * 默认加载图片的方法
     *
     * @param context 上下文
     * @param iv      imageView
     */
    public static void loadImage(Context context, ImageView iv, boolean isPadding, boolean isRound) {
        // isRound only takes effect when isPadding is true: it picks a circle crop or 20-pixel
        // rounded corners. Without padding the image loads with no transform. The default icon
        // shows while the request runs.
        if (isPadding) {
            Glide.with(context).load(getArtistIconUrl(context)).apply(RequestOptions.bitmapTransform(isRound ? new CircleCrop() : new RoundedCorners(20))).placeholder(R.drawable.notzz_icon).into(iv);
        } else {
            Glide.with(context).load(getArtistIconUrl(context)).placeholder(R.drawable.notzz_icon).into(iv);
        }
    }

    /**
     * Official builds take the name from the decoded forum config; all other builds, and an
     * official build before its config is decoded, use the artistName string resource.
     */
    public static String getArtistName(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        return SysApplication.getInstance().isOfficialApp() && ForumConfigManager.instance.getForumConfig() != null
                ? ForumConfigManager.instance.getForumConfig().getArtistName() : context.getString(R.string.artistName);
    }

    /**
     * Decodes the avatar on the calling thread, unlike the Glide-based loaders, and returns it as
     * a bitmap with rounded corners.
     */
    public static Bitmap getRoundedAvatarBitmap(Context context) {
        String artistIconUrl = getArtistIconUrl(context);

        Resources res = context.getResources();
        RoundedBitmapDrawable roundedAvatarDrawable = RoundedBitmapDrawableFactory
                .create(res, artistIconUrl.startsWith("file://") ?
                        BitmapFactory.decodeFile(StringsKt.substringAfter(artistIconUrl, "file://", artistIconUrl)) :
                        BitmapFactory.decodeResource(context.getResources(), artistIconUrl.startsWith("drawable://") ?
                                Integer.parseInt(StringsKt.substringAfter(artistIconUrl, "drawable://", artistIconUrl)) :
                                R.drawable.notzz_icon));

        // The radius is in the decoded bitmap's pixels.
        roundedAvatarDrawable.setCornerRadius(30f);

        Drawable drawable = roundedAvatarDrawable;
        Bitmap b;
        // RoundedBitmapDrawable extends Drawable, not BitmapDrawable, so the else branch renders
        // it into a new bitmap.
        if (drawable instanceof BitmapDrawable) {
            b = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // draw with a 10% margin on every side
            int margin = (int) (width * 0.1);
            // ARGB_8888 keeps the alpha of the rounded corners when the drawable reports it is not
            // opaque; otherwise RGB_565 is enough.
            b = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(b);
            // The margin comes from the width only and is applied on both axes. A 200x160 drawable
            // gives a margin of 20 and is drawn into x 20..180 and y 20..140.
            drawable.setBounds(margin, margin, width - margin, height - margin);
            drawable.draw(canvas);
        }
        return b;
    }


    /**
     * 圆形头像加载
     *
     * @param iv          imageView
     */
    public static void loadAuthorPortrait(Context context, ImageView iv, FeedBean feedBean) {
        // internetStatus ends up holding the portrait URL passed to loadPortraitUrl.
        String internetStatus = null;
        if (feedBean != null) {
            // getArtistMember returns a Boolean, so it is null-checked before unboxing. Null and
            // false both count as not a member.
            boolean isArtistMember =
                    feedBean.getAuthor() != null && feedBean.getAuthor().getArtistMember() != null && feedBean.getAuthor()
                            .getArtistMember();
            if (isArtistMember) {
                internetStatus = feedBean.getAuthor().getPortraitUrl();
            } else {
                internetStatus = getArtistIconUrl(context);
            }
        } else {
            internetStatus = getArtistIconUrl(context);
        }
        // With padding and round both true, the portrait is circle-cropped and loaded through the
        // application context.
        loadPortraitUrl(iv,true,true,internetStatus);
    }

    /**
     * Returns the commenter's own portrait URL only for an artist member. A null comment, a null
     * author or a non-member yields getArtistIconUrl.
     */
    public static String getCommentPortraitUrl(Context context, FeedComment comment) {
        boolean isArtistMember = comment != null && comment.getAuthor() != null && comment.getAuthor().getArtistMember() != null && comment.getAuthor()
                .getArtistMember() == true;
        return isArtistMember ? comment.getAuthor().getPortraitUrl() : getArtistIconUrl(context);
    }

    /**
     * Same choice as loadAuthorPortrait, but taken from the reply's author.
     */
    public static void loadReplyPortrait(Context context, ImageView iv, FeedReply reply) {
        String internetStatus = null;
        if (reply != null ) {
            boolean isArtistMember =
                    reply.getAuthor() != null  && reply.getAuthor().getArtistMember() != null  && reply.getAuthor()
                            .getArtistMember() ;
            if (isArtistMember) {
                internetStatus = reply.getAuthor().getPortraitUrl();
            } else {
                internetStatus = getArtistIconUrl(context);
            }
        } else {
            internetStatus = getArtistIconUrl(context);
        }
        loadPortraitUrl(iv,true,true,internetStatus);
    }

    /**
     * Returns a URL only and loads nothing. A null user falls back to the artist icon.
     */
    public static String getUserPortraitUrl(Context context, FeedStarUser feedStarUser) {
        String internetStatus = null;
        if (feedStarUser != null && feedStarUser.getArtistMember() != null && feedStarUser.getArtistMember()) {
            internetStatus =  feedStarUser.getPortraitUrl();
        } else {
            internetStatus = getArtistIconUrl(context);
        }
        return internetStatus;
    }

    /**
     * Resolves the icon URL in order: cached file, forum config URL, the config's resource id,
     * then the default drawable. Non-official builds skip straight to the default.
     */
    public static String getArtistIconUrl(Context context) {
        if (SysApplication.getInstance().isOfficialApp()) {
            String imageName = PreferencesUtil.getOaImagePath(context, PreferencesUtil.oaArtistIcon);
            if (!imageName.isEmpty()) {
                File saveDir = new File(context.getCacheDir(), "/officialApp");
                // Decoding the whole file is how readability is checked. A missing or corrupt file
                // falls through to the config URL.
                Bitmap addressBitmap =
                        BitmapFactory.decodeFile(new File(saveDir, PreferencesUtil.getOaImagePath(context,
                                PreferencesUtil.oaArtistIcon)).getPath());
                if (addressBitmap != null) {
                    return "file://" + new File(saveDir, PreferencesUtil.getOaImagePath(context,
                            PreferencesUtil.oaArtistIcon)).getPath();
                }
            }
            if (ForumConfigManager.instance.getForumConfig() != null&&ForumConfigManager.instance.getForumConfig().getArtistIconUrl()!=null&&!ForumConfigManager.instance.getForumConfig()
                    .getArtistIconUrl().isEmpty()) {
                cacheImage(context, ForumConfigManager.instance.getForumConfig().getArtistIconUrl(),
                        PreferencesUtil.oaArtistIcon);
                return ForumConfigManager.instance.getForumConfig()
                        .getArtistIconUrl();
            }
            int resourceId = ForumConfigManager.instance.getResourceId();
            // A positive id from ForumConfigManager is turned into an android.resource URI. Zero
            // or below falls back to the default icon.
            if (resourceId > 0){
                return Uri.parse("android.resource://" + SysApplication.appContext.getPackageName() + "/" + resourceId).toString();

            }else{
                return Uri.parse("android.resource://" + SysApplication.appContext.getPackageName() + "/" + R.drawable.notzz_icon).toString();

            }

        } else {

            return Uri.parse("android.resource://" + SysApplication.appContext.getPackageName() + "/" + R.drawable.notzz_icon).toString();

        }

    }


    /**
     * Both arguments are required. Artist members show their own display name and everyone else
     * shows getArtistName.
     */
    public static String getCommentDisplayName(Context context, FeedComment bean) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (bean == null) {
            throw new IllegalArgumentException("bean must not be null");
        }
        return bean.getAuthor() != null && bean.getAuthor().getArtistMember() != null && bean.getAuthor()
                .getArtistMember() ? bean.getAuthor().getDisplayName() : getArtistName(context);
    }

    public static String getUserDisplayName(Context context, FeedStarUser feedStarUser) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }

        // Unlike the comment variant, a null user is accepted and maps to the artist name.
        return feedStarUser != null && feedStarUser.getArtistMember() != null && feedStarUser.getArtistMember() ? feedStarUser.getDisplayName() : getArtistName(context);
    }

    /**
     * 加载默认头像
     *
     * @param context 上下文
     * @param iv      imageView
     */
    public static void loadDefaultImage(Context context, ImageView iv) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (iv == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        loadImage(context, iv, false, false);
    }

    public static void loadPaddedImage(Context context, ImageView iv) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (iv == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        // setPadding takes raw pixels. Since isRound is false, the image then gets 20-pixel
        // rounded corners rather than a circle.
        iv.setPadding(15, 15, 15, 15);
        loadImage(context, iv, true, false);
    }

    /**
     * Official builds show the cached file named under the preference key if it decodes. Otherwise
     * they fetch fileName remotely, or set the placeholder when no URL is given. Non-official
     * builds always use srcResource.
     */
    public static void loadConfigImage(Context context, View view, String stringPreferencsKey, int srcResource,
                                       String fileName) {

        if (SysApplication.getInstance().isOfficialApp()) {
            String imageName = PreferencesUtil.getOaImagePath(context, stringPreferencsKey);
            if (!imageName.isEmpty()) {
                File saveDir = new File(context.getCacheDir(), "/officialApp");
                Bitmap bitmap = BitmapFactory.decodeFile(new File(saveDir, PreferencesUtil.getOaImagePath(context,
                        stringPreferencsKey)).getPath());
                if (bitmap != null) {
                    if (view instanceof ImageView) {
                        ImageView iv = (ImageView) view;
                        // An ImageView takes the decoded bitmap directly. Any other view gets a
                        // background built by decoding the same file a second time.
                        iv.setImageBitmap(bitmap);
                    } else {
                        view.setBackground(Drawable.createFromPath(new File(saveDir, PreferencesUtil.getOaImagePath(context,
                                stringPreferencsKey)).getPath()));
                    }
                } else {
                    // The name is stored but the file won't decode, so the image is reloaded from
                    // the URL if there is one.
                    if (fileName == null || fileName.isEmpty()) {
                        setPlaceholder(view, srcResource);
                    } else {
                        loadRemoteImage(context, view, fileName, stringPreferencsKey, srcResource);
                    }
                }
            } else {
                if (fileName == null || fileName.isEmpty()) {
                    setPlaceholder(view, srcResource);
                } else {
                    loadRemoteImage(context, view, fileName, stringPreferencsKey, srcResource);
                }
            }

        } else {
            // Non-official builds never read the cache or the network here.
            setPlaceholder(view, srcResource);
        }
    }

    /**
     * Nothing is set on the view until Glide finishes, so the view keeps its current content
     * meanwhile. A null fileName does nothing at all.
     */
    public static void loadRemoteImage(Context context, View view, String fileName, String stringPreferencsKey,
                                int srcResource) {
        if (fileName != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .asDrawable()
                    .load(fileName);
            requestBuilder.listener(new GlideLoadListener(view, srcResource, context,
                    fileName, stringPreferencsKey));
            // the listener shows and caches the loaded image
            requestBuilder.preload();

        }
    }

    public static void setPlaceholder(View view, int srcResource) {
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            iv.setImageResource(srcResource);
            // Only the sticker icon is tinted, using the app's secondary color. Other resources
            // are set as they are.
            if (srcResource == R.drawable.keyboard_sticker) {
                iv.setColorFilter(SysApplication.getInstance().getResources().getColor(R.color.secondary_color));
            }
        } else {
            view.setBackgroundResource(srcResource);
        }
    }

    public static void showStickerIcon(Context context, View view) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        // The literal key names both the preference entry and the cache file slot. Without a
        // decoded config, fileName is null, so only a cached file or the placeholder can appear.
        loadConfigImage(context, view, "stickerIcon", R.drawable.keyboard_sticker,
                ForumConfigManager.instance.getForumConfig() != null ? ForumConfigManager.instance.getForumConfig()
                        .getStickerIconUrl() : null);
    }

    public static void showSpotifyBanner(Context context, ImageView imageView) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (imageView == null) {
            throw new IllegalArgumentException("imageView must not be null");
        }
        loadConfigImage(context, imageView, "spotifyBanner", R.drawable.spotify_linkage_banner,
                ForumConfigManager.instance.getForumConfig() != null ? ForumConfigManager.instance.getForumConfig()
                        .getSpotifyBannerImageUrl() : null);
    }

    public static void showSubscriptionBackground(Context context, View view) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }

        loadConfigImage(context, view, "subscriptionBackground", R.drawable.subscription_bg_s8,
                ForumConfigManager.instance.getForumConfig() != null ? ForumConfigManager.instance.getForumConfig()
                        .getSubscriptionBackgroundImageUrl() : null);
    }

    public static void showArtistPhoto(Context context, View view) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }

        loadConfigImage(context, view, "artistPhoto", R.drawable.pimgpsh_fullsize_distr,
                ForumConfigManager.instance.getForumConfig() != null ? ForumConfigManager.instance.getForumConfig()
                        .getArtistPhotoUrl() : null);
    }

    public static String getAuthorDisplayName(Context context, @NonNull FeedBean bean) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (bean == null) {
            throw new IllegalArgumentException("bean must not be null");
        }
        return bean.getAuthor() != null && bean.getAuthor().getArtistMember() != null && bean.getAuthor()
                .getArtistMember() ? bean.getAuthor().getDisplayName() : getArtistName(context);
    }

    public static String getReplyDisplayName(Context context, @NonNull FeedReply bean) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (bean == null) {
            throw new IllegalArgumentException("bean must not be null");
        }
        return bean.getAuthor() != null && bean.getAuthor().getArtistMember() != null && bean.getAuthor()
                .getArtistMember() ? bean.getAuthor().getDisplayName() : getArtistName(context);
    }

    public static void cacheImage(Context context, String fileName, String preferencesKey) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (preferencesKey == null) {
            throw new IllegalArgumentException("preferencesKey must not be null");
        }
        if (fileName != null) {
            // Glide is bound to the application context, so the download is not cancelled when an
            // activity stops. The bitmap goes to BitmapTargetCallback for saving.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(SysApplication.getAppContext())
                    .asBitmap()
                    .load(fileName);
            requestBuilder.into(new BitmapTargetCallback(context, fileName, preferencesKey));
        }
    }

    /**
     * Same transform rules as loadImage, but always tied to the application context rather than
     * the caller's.
     */
    public static void loadPortraitUrl(ImageView iv, boolean isPadding, boolean isRound, String url) {
        if (isPadding) {
            Glide.with(SysApplication.getAppContext()).load(url).apply(RequestOptions.bitmapTransform(isRound ? new CircleCrop() : new RoundedCorners(20))).placeholder(R.drawable.notzz_icon).into(iv);
        } else {
            Glide.with(SysApplication.getAppContext()).load(url).placeholder(R.drawable.notzz_icon).into(iv);
        }
    }

}
