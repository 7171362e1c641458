/*
 * Static helpers for the fan feed screens: turning server posts and superstar lists into local
 * beans, building and masking message text, checking URLs, permissions and balances, and building
 * styled text and popups. Several methods share static state. blockedUserIds is filled by
 * blockUser and read by markDeletedMessages, pendingIntent is stored by openUploadActivity and
 * consumed by launchPendingIntent, and the color hex fields cache colors on first use. blockUser
 * starts a three-request chain: feed comments are deleted, then fan feed comments, then the
 * membership is locked, and each step starts the next only on success.
 */
package app.fab;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.fab.extra.ExtraParams;
import app.artist.image.ArtistImageLoader;
import app.main.core.ui.model.FanFeedBean;
import fan.platform.android.app.model.FeedBean;
import app.main.core.ui.model.FanStar;
import app.main.core.ui.model.PostInfo;
import app.main.core.ui.text.HtmlTextUtils;
import app.api.ApiCallback;
import app.api.ApiManager;
import app.main.core.config.SubscriptionConfig;

import app.config.ConfigManager;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import quarador.android.a049jalvarez.R;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.fanfeed.model.FanFeedPostMeta;
import io.swagger.client.fanfeed.model.FanFeedReply;
import io.swagger.client.fanfeed.model.FanFeedSuperstar;
import io.swagger.client.fanfeed.model.FanFeedSuperstarList;
import io.swagger.client.fanfeed.model.FanFeedUser;
import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedMessageContext;
import io.swagger.client.feed.model.FeedMultimediaAspect;
import io.swagger.client.feed.model.FeedReply;
import io.swagger.client.feed.model.FeedStarUser;
import io.swagger.client.forum.model.ForumConfig;
import io.swagger.client.member.model.MembershipLockedUserRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tracking.EventFactory;
import app.analytics.AnalyticsTracker;

import mobi.quarador.music.standard.NotzzUploadActivity;
import mobi.quarador.music.standard.application.SysApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

public class FanFeedUtils
{
    /**
     * Cached "#rrggbb" forms of main_color and secondary_color, filled on first use by
     * buildStyledText and reused afterwards; empty or null means not computed yet.
     */
    public static String boldColorHex;
    public static String secondaryColorHex;

    /**
     * Upload screen intent waiting for storage permission; set by openUploadActivity and cleared
     * once launchPendingIntent starts it.
     */
    public static Intent pendingIntent;
    /**
     * Character offset where the last allowed visible line ends, or -1 when unknown; reset and
     * then set asynchronously by truncateWithViewMore.
     */
    public static int truncateLineEnd = -1;

    /**
     * Ids of users blocked in this process; blockUser adds to it, and markDeletedMessages and
     * isBlockedUser read it.
     */
    public static Set<Long> blockedUserIds = new HashSet<>();

    /**
     * Converts a page of server posts into beans, dropping posts that parseFanFeedPost rejects or
     * whose id is in the app's hide list. Returns an empty list for null or empty input, and null
     * if any exception is thrown while parsing.
     */
    public static List<FanFeedBean> parseFanFeedPosts( final int postsBefore, List<FanFeedPost> remotePosts )
    {
        List<FanFeedBean> posts = new ArrayList<>();

        if ( remotePosts == null || remotePosts.size() == 0 )
        {
            return posts;
        }

        try
        {
            List<Long> postHideList = SysApplication.instance.getFanFeedHideIds();

            int size = remotePosts.size();

            for ( int i = 0; i < size; i++ )
            {
                FanFeedPost p = remotePosts.get( i );

                FanFeedBean d = parseFanFeedPost( p );
                if ( d == null )
                {
                    continue;
                }

                long l = d.id;

                // A null hide list hides nothing; the list is read once per page before the loop.
                if ( postHideList != null && postHideList.contains( l ) )
                {
                    Logger.DEFAULT.debug( "Hide FanFeed postId: " + l );
                    continue;
                }

                // The position counts from postsBefore and uses the raw index, so skipped posts
                // still use up a number: with postsBefore 20, the third post gets 23 even if the
                // second was hidden.
                d.position = postsBefore + i + 1;

                posts.add( d );
            }

            Logger.DEFAULT.debug( "parserFanFeed list: " + posts );
        }
        catch ( Exception e )
        {
            Logger.DEFAULT.exception( e, "parserFanFeedPostListToFanFeedList: " );
            posts = null;
        }

        return posts;
    }

    /**
     * Builds a bean from one post, or returns null when the user, content or metadata is missing,
     * the metadata is not brace-wrapped, or the type is outside 1 to 5. A JSON error inside the
     * metadata is only logged, so the bean is still returned with whatever fields were read before
     * the error.
     */
    public static FanFeedBean parseFanFeedPost( FanFeedPost post )
    {
        if ( post == null )
        {
            Logger.DEFAULT.error( "parserFanFeed FanFeedPost == null" );
            return null;
        }

        FanFeedUser user = post.getUser();
        if ( user == null )
        {
            Logger.DEFAULT.error( "parserFanFeed user == null" );
            return null;
        }

        FanFeedContent content = post.getContent();
        if ( content == null )
        {
            Logger.DEFAULT.error( "parserFanFeed content == null" );
            return null;
        }

        String metadataString = content.getMetadata();

        // This is only a shape check: text that begins with "{" and ends with "}" may still fail
        // to parse below.
        if ( TextUtils.isEmpty( metadataString )
                || !metadataString.startsWith( "{" ) || !metadataString.endsWith( "}" ) )
        {
            Logger.DEFAULT.error( "parserFanFeed metadataString == null" );
            return null;
        }

        int postType = content.getType();
        if ( postType < 1 || postType > 5 )
        {
            Logger.DEFAULT.error( "parserFanFeed type == " + postType );
            return null;
        }

        FanFeedBean b = new FanFeedBean();

        b.id = post.getPostId();
        b.createTime = post.getCreateTime();
        b.state = post.getState();
        b.sharingLink = post.getSharingLink();

        b.authorId = user.getMemberAppProfileId();
        b.authorName = user.getDisplayName();
        b.authorAvatar = user.getUserIcon();
        b.superfan = user.getIsSuperfan();

        b.content = content;
        b.deeplink = content.getDeeplink();
        b.type = postType;

        try
        {
            JSONObject metadata = new JSONObject( metadataString );

            b.mediaUrl = metadata.optString( "photo" );
            b.photoThumbnail = metadata.optString( "photo_thumbnail" );

            // Type-specific fields: type 1 reads res_link, type 2 reads res_link and live_channel,
            // and type 5 reads music; types 3 and 4 keep only the photo fields set above.
            if ( postType == 1 )
            {
                b.resLink = metadata.optString( "res_link" );
            }
            else if ( postType == 2 )
            {
                b.resLink = metadata.optString( "res_link" );
                b.liveChannel = metadata.optString( "live_channel" );
            }
            else if ( postType == 5 )
            {
                b.music = metadata.optString( "music" );
            }

            // photo size takes precedence over video size
            if ( metadata.has( "media_meta" ) )
            {
                // Each size object needs integer width and height keys; a missing key throws
                // JSONException and leaves photoWidth and photoHeight as they were set up to that
                // point.
                JSONObject meta = metadata.getJSONObject( "media_meta" );
                if ( meta.has( "photo_size" ) )
                {
                    b.photoWidth = meta.getJSONObject( "photo_size" ).getInt( "width" );
                    b.photoHeight = meta.getJSONObject( "photo_size" ).getInt( "height" );
                }
                else if ( meta.has( "video_size" ) )
                {
                    b.photoWidth = meta.getJSONObject( "video_size" ).getInt( "width" );
                    b.photoHeight = meta.getJSONObject( "video_size" ).getInt( "height" );
                }
            }
        }
        catch ( JSONException e )
        {
            Logger.DEFAULT.exception( e, "parserFanFeed JSONException == " );
        }

        FanFeedPostMeta meta = post.getMeta();
        if ( meta != null )
        {
            // Star and comment counts are copied only when positive, so zero or negative server
            // values leave the bean's defaults in place; myStars and engagementCount are copied as
            // given.
            int superstarCount = meta.getSuperstarCount();
            if ( superstarCount > 0 )
            {
                b.starCount = superstarCount;
            }

            b.myStars = meta.getSelfSuperstarCount();

            int commentCount = meta.getCommentCount();
            if ( commentCount > 0 )
            {
                b.commentCount = commentCount;
            }

            b.engagementCount = meta.getEngagementCount();
            b.topComments = meta.getTopComments();
        }

        return b;
    }

    public static boolean isFanFeedDeeplink( String url )
    {
        return !TextUtils.isEmpty( url )
                && url.startsWith( "esc://" + SysApplication.shortName + "/fanfeed" );
    }

    public static boolean isEscDeeplink( String url )
    {
        return !TextUtils.isEmpty( url )
                && url.startsWith( "esc://" + SysApplication.shortName + "/" );
    }

    public static boolean isHttpUrl( String url )
    {
        if ( TextUtils.isEmpty( url ) )
        {
            return false;
        }

        if ( url.startsWith( "Http" ) )
        {
            url = url.replaceFirst( "Http", "http" );
        }

        return url.startsWith( "http://" ) || url.startsWith( "https://" );
    }

    public static boolean isEscOrHttpUrl( String url )
    {
        if ( TextUtils.isEmpty( url ) )
        {
            return false;
        }

        if ( url.startsWith( "esc://" + SysApplication.shortName + "/" ) )
        {
            return true;
        }

        if ( url.startsWith( "Http" ) )
        {
            url = url.replaceFirst( "Http", "http" );
        }

        return url.startsWith( "http://" ) || url.startsWith( "https://" );
    }

    /**
     * Only when subscriptions are enabled: true for superfan authors, or when the author id is
     * positive, equals the current user's id and that user is subscribed. With subscriptions
     * disabled the result is false.
     */
    public static boolean isPostLocked( boolean isSuperfan, long authorId )
    {
        if ( ConfigManager.config.getSubscription().isEnabled() )
        {
            if ( isSuperfan )
            {
                return true;
            }

            UserPrefs prefs = UserPrefs.instance;
            SubscriptionConfig subscription = ConfigManager.config.getSubscription();

            if ( subscription.isEnabled() && authorId > 0 && authorId == prefs.getUserId() && prefs.isSubscribed() )
            {
                return true;
            }
        }

        return false;
    }

    // Replaces the text of messages written by blocked users with a placeholder
    public static <T> void markDeletedMessages( List<T> messages )
    {
        // The branch is chosen by the first element's type, so the list must hold a single type.
        // An empty blocked set or an empty list returns at once.
        if ( blockedUserIds.size() == 0 || messages.size() == 0 )
        {
            return;
        }

        // Feed comments and replies hold plain message text, so the placeholder replaces the
        // message directly.
        if( messages.get( 0 ) instanceof FeedComment )
        {
            for ( FeedComment comment : (List<FeedComment>) messages )
            {
                if ( isBlockedUser( comment.getAuthor().getUserId() ) )
                {
                    comment.getContext().setMessage( "[This message is deleted]" );
                }
            }
        }
        else if ( messages.get( 0 ) instanceof FeedReply )
        {
            for ( FeedReply reply : (List<FeedReply>) messages )
            {
                if ( isBlockedUser( reply.getAuthor().getUserId() ) )
                {
                    reply.getContext().setMessage( "[This message is deleted]" );
                }
            }
        }
        else if ( messages.get( 0 ) instanceof FanFeedBean )
        {
            for ( FanFeedBean post : (List<FanFeedBean>) messages )
            {
                if ( isBlockedUser( post.authorId ) )
                {
                    // Fan feed types store their article as a JSON array of blocks, so the
                    // placeholder is a single plain-text block with t 0, in the same t/w form that
                    // buildFeedMessageContext parses.
                    post.content.setArticle( "[{\"t\":0,\"w\":\"[This message is deleted]\"}]" );
                }
            }
        }
        else if ( messages.get( 0 ) instanceof FanFeedComment )
        {
            for ( FanFeedComment comment : (List<FanFeedComment>) messages )
            {
                if ( isBlockedUser( comment.getUser().getMemberAppProfileId() ) )
                {
                    comment.getContent().setArticle( "[{\"t\":0,\"w\":\"[This message is deleted]\"}]" );
                }
            }
        }
        else if ( messages.get( 0 ) instanceof FanFeedReply )
        {
            for ( FanFeedReply reply : (List<FanFeedReply>) messages )
            {
                if ( isBlockedUser( reply.getUser().getMemberAppProfileId() ) )
                {
                    reply.getContent().setArticle( "[{\"t\":0,\"w\":\"[This message is deleted]\"}]" );
                }
            }
        }
    }

    public static boolean isBlockedUser( long userId )
    {
        return blockedUserIds.contains( userId );
    }

    /**
     * Records the user as blocked locally, then starts the chain deleteBlockUserComments,
     * deleteAllFanFeedComments, lockUserMembership. Each step runs only if the previous one
     * succeeded, and callback gets the first failure or the final success. The id is added before
     * any request, and this method does not remove it if a step fails.
     */
    public static void blockUser( final long userId, String reason, ApiCallback callback )
    {
        Logger.DEFAULT.info( "deleteAllAndBlock - userId: " + userId + ", reason: " + reason );
        Logger.DEFAULT.info( "addToBlackList - userId: " + userId );

        blockedUserIds.add( userId );

        ApiManager.getInstance()
                .getFeedService()
                .deleteBlockUserComments( userId, new DeleteBlockUserCallback( userId, reason, callback ) );
    }

    /**
     * Reverse of the sticker case in buildFeedMessageContext. Returns the value of the first
     * map-valued argument whose type is STICKER, or an empty string when the map is null or holds
     * no such entry. A sticker map with no value key yields the string "null".
     */
    public static String getStickerValue( Map<String, Object> macroArguments )
    {
        if ( macroArguments != null )
        {
            Iterator<Map.Entry<String, Object>> iterator = macroArguments.entrySet().iterator();
            while ( iterator.hasNext() )
            {
                Map.Entry<String, Object> entry = iterator.next();
                Object value = entry.getValue();

                Map<String, String> vMap = null;
                if ( value instanceof Map )
                {
                    vMap = (Map) value;
                }

                if ( vMap != null && "STICKER".equals( String.valueOf( vMap.get( "type" ) ) ) )
                {
                    return String.valueOf( vMap.get( "value" ) );
                }
            }
        }

        return "";
    }

    /**
     * Builds the message body to send. A non-empty stickerId gives a message of just ${MACRO} with
     * a STICKER macro. Otherwise articleString, a JSON array of blocks with text w and type t, is
     * flattened into one message string.
     */
    public static FeedMessageContext buildFeedMessageContext( String stickerId, String articleString )
    {
        if ( !TextUtils.isEmpty( stickerId ) )
        {
            FeedMessageContext c = new FeedMessageContext();

            ExtraParams macroMap = new ExtraParams();

            ExtraParams stickerMap = new ExtraParams();
            stickerMap.put( "type", "STICKER" );
            stickerMap.put( "value", stickerId );
            stickerMap.put( "stickerId", stickerId );

            macroMap.put( "MACRO", stickerMap );

            return c.macroArguments( macroMap ).message( "${MACRO}" );
        }

        FeedMessageContext c = new FeedMessageContext();

        Map<String, Object> macroMap = new ExtraParams();

        try
        {
            JSONArray articleArray = new JSONArray( articleString );
            StringBuilder articleBuilder = new StringBuilder();

            int SIZE = articleArray.length();
            for ( int i = 0; i < SIZE; i++ )
            {
                // Keys use the block index, so skipped empty blocks leave gaps. Example:
                // [{"t":0,"w":"Hi "},{"t":2,"w":"fan","user_id":5}] gives the message "Hi
                // ${MACRO1}", with MACRO1 mapping to a USER macro for fan with id 5.
                String key = "MACRO" + String.valueOf( i );

                JSONObject block = articleArray.getJSONObject( i );

                String blockValue = block.optString( "w" );
                if ( TextUtils.isEmpty( blockValue ) )
                {
                    continue;
                }

                // "t" == 2 marks a mentioned user
                if ( block.getInt( "t" ) == 2 )
                {
                    ExtraParams macro = new ExtraParams();

                    macro.put( "type", "USER" );
                    macro.put( "value", blockValue );
                    macro.put( "userId", block.optLong( "user_id", 0 ) );

                    macroMap.put( key, macro );
                    articleBuilder.append( "${" + key + "}" );
                }
                else
                {
                    articleBuilder.append( blockValue );
                }
            }

            // The message is set only after every block has been parsed. An exception part way,
            // such as invalid JSON or a block missing t, leaves the returned context with no
            // message.
            c.setMessage( articleBuilder.toString() );

            // Macro arguments are attached only when at least one mention was found.
            if ( !macroMap.isEmpty() )
            {
                c.setMacroArguments( macroMap );
            }
        }
        catch ( Exception e )
        {
            Logger.DEFAULT.exception( e, "Exception e = " );
        }

        return c;
    }

    /**
     * Describes the current user as a superstar giver for postId. Profile fields come from
     * UserPrefs, and the star count comes from the locally cached entry, or 0 when there is none.
     */
    public static FeedStarUser buildFeedStarUser( long postId )
    {
        FanStar o = SysApplication.instance.getFeedItem( 0, postId, UserPrefs.instance.getUserId() );

        return new FeedStarUser()
                .userId( UserPrefs.instance.getUserId() )
                .portraitUrl( UserPrefs.instance.getIcon() )
                .displayName( UserPrefs.instance.getNickName() )
                .artist( UserPrefs.instance.isArtist() )
                .artistMember( UserPrefs.instance.isArtistMember() )
                .superFan( UserPrefs.instance.isSubscribed() )
                .postId( postId )
                .superstarCount( o == null ? 0 : o.superstarCount );
    }

    /**
     * Looks the post up in the fan feed event cache, or in the data manager when fanfeed is false,
     * and returns its first superstar.
     */
    public static FanStar getFirstSuperstar( boolean fanfeed, long postId )
    {
        PostInfo postInfo = fanfeed
                ? (PostInfo) SysApplication.instance.getEventCache().selectFeed( postId )
                : (PostInfo) SysApplication.instance.getDataManager().getPost( postId );

        return getFirstSuperstarOfPost( postInfo );
    }

    /**
     * Returns element 0 of the post's superstar list, or null for a missing post or an empty or
     * null list. That entry is the top giver only if the list was ordered, as sortSuperstars does.
     */
    public static FanStar getFirstSuperstarOfPost( PostInfo postInfo )
    {
        if ( postInfo == null )
        {
            return null;
        }

        List<FanStar> sortedList = postInfo.getSuperstars();

        return sortedList != null && sortedList.size() > 0 ? sortedList.get( 0 ) : null;
    }

    /**
     * Stars the user must send to pass the current top giver: 1 when there is none, 0 when the
     * user already is the top, otherwise the gap plus one, with a minimum of 1. Example: the top
     * has 10 and the user has sent 4, so 10 - 4 + 1 = 7.
     */
    public static int getBoostTop1Stars( FanStar por, long userId, int sentStars )
    {
        Logger.DEFAULT.debug( "getBoostTop1Stars - firstUser: " + por + ", userId: " + userId + ", userStars: " + sentStars );
        if ( por == null )
        {
            return 1;
        }

        if ( por.userId == userId )
        {
            return 0;
        }

        int boostTop1Stars = por.superstarCount - sentStars + 1;

        return boostTop1Stars < 1 ? 1 : boostTop1Stars;
    }

    /**
     * The cast binds before the division, so the parsed balance is truncated to an int and then
     * integer-divided: "123.7" gives 123 and then 12. Throws NumberFormatException if the
     * formatted text is not a plain number.
     */
    public static int getBalanceTens()
    {
        String balanceStr = SysApplication.instance.getSessionTracker().getFormattedHearts();

        return (int) Double.parseDouble( balanceStr ) / 10;
    }

    /**
     * compareTo returning 1 or 0 means balance >= stars * 10, so each star costs 10 balance units:
     * 3 stars need at least 30.
     */
    public static boolean hasBalanceForStars( int stars )
    {
        return SysApplication.instance.getSessionTracker().getBalance()
                            .compareTo( new BigDecimal( stars * 10 ) ) == 1
                || SysApplication.instance.getSessionTracker().getBalance()
                            .compareTo( new BigDecimal( stars * 10 ) ) == 0;
    }

    /**
     * Same greater-or-equal test, against a plain amount instead of a star count.
     */
    public static boolean hasBalanceAtLeast( int atleastDollars )
    {
        return SysApplication.instance.getSessionTracker().getBalance()
                            .compareTo( new BigDecimal( atleastDollars ) ) == 1
                || SysApplication.instance.getSessionTracker().getBalance()
                            .compareTo( new BigDecimal( atleastDollars ) ) == 0;
    }

    /**
     * Logs the pending IAP event and then its revenue, removing each one from
     * EventFactory.pendingEvents after it is logged.
     */
    public static void logIapRevenue( boolean isTest )
    {
        SysApplication.instance.getAnalyticsTracker().logEvent( "IAP", EventFactory.get( "IAP" ) );
        EventFactory.pendingEvents.remove( "IAP" );

        // EventFactory must hold both "IAP" and "RevenueIAP", and billId must be stored as a
        // Long, or this throws. "IAP" is already removed by then, while "RevenueIAP" stays until
        // the revenue is logged.
        HashMap revenueParams = EventFactory.get( "RevenueIAP" );
        String productId = String.valueOf( revenueParams.get( "productId" ) );
        double productPrice = Double.parseDouble( String.valueOf( revenueParams.get( "productPrice" ) ) );
        long billId = (Long) revenueParams.get( "billId" );
        String orderId = String.valueOf( revenueParams.get( "orderId" ) );

        JSONObject params = new JSONObject();
        try
        {
            // A JSONException here is only printed; the revenue below is still logged with
            // whatever fields were added before it.
            params.put( "paymentMethodType", ErrorMessages.lastToken )
                    .put( "paymentChannelType", "Android" )
                    .put( "billId", billId )
                    .put( "orderId", orderId )
                    .put( "shortForumId", SysApplication.shortName )
                    .put( "isTest", isTest );

            // Currency is sent only for the Stripe method, as "undefined" when the stored event
            // has none.
            if ( BillingUtils.instance.isPaymentMethod( "Stripe" ) )
            {
                params.put( "currency", revenueParams.get( "currency" ) != null
                        ? String.valueOf( revenueParams.get( "currency" ) )
                        : "undefined" );
            }
        }
        catch ( JSONException e )
        {
            e.printStackTrace();
        }

        // without Stripe the net revenue is estimated as 70% of the price
        double netRevenue = BillingUtils.instance.isPaymentMethod( "Stripe" )
                ? Double.parseDouble( String.valueOf( revenueParams.get( "netRevenue" ) ) )
                : 0.7 * productPrice;

        ForumConfig.AnalyticsOptionsEnum analyticsOption = ForumConfig.AnalyticsOptionsEnum.FIREBASE;

        SysApplication.instance.getAnalyticsTracker().logRevenue( productId, productPrice, netRevenue, "IAP", params );
        EventFactory.pendingEvents.remove( "RevenueIAP" );
    }

    /**
     * Picks the name to show: the artist name when useArtistImage is set, the local nickname when
     * userId is the signed-in user and that nickname is non-empty, otherwise displayName as given.
     */
    public static String getSelfDisplayName( boolean useArtistImage, long userId, String displayName )
    {
        if ( useArtistImage )
        {
            return ArtistImageLoader.getArtistName( SysApplication.appContext );
        }

        if ( userId > 0 && userId == UserPrefs.instance.getUserId() )
        {
            String nickName = UserPrefs.instance.getNickName();
            if ( !TextUtils.isEmpty( nickName ) )
            {
                return nickName;
            }
        }

        return displayName;
    }

    /**
     * Same self check as getSelfDisplayName, without the artist case; any other user, or id 0,
     * gets deflt.
     */
    public static String getDisplayNameOrDefault( long userId, String deflt )
    {
        String result = deflt;
        if ( userId > 0 && userId == UserPrefs.instance.getUserId() )
        {
            String nickName = UserPrefs.instance.getNickName();
            if ( !TextUtils.isEmpty( nickName ) )
            {
                result = nickName;
            }
        }

        return result;
    }

    public static String getAvatarUrlForUser( boolean useArtistImage, long userId, String portraitUrl )
    {
        if ( useArtistImage )
        {
            return ArtistImageLoader.getArtistIconUrl( SysApplication.appContext );
        }

        if ( userId > 0 && userId == UserPrefs.instance.getUserId() )
        {
            portraitUrl = UserPrefs.instance.getIcon();
        }
        else
        {
            if ( TextUtils.isEmpty( portraitUrl ) || portraitUrl.startsWith( "https://localhost/" ) )
            {
                int resourceId = R.drawable.default_avatar;
                portraitUrl = Uri.parse( "android.resource://" + SysApplication.appContext.getPackageName() + "/" + resourceId ).toString();
            }
        }

        return portraitUrl;
    }

    /**
     * The comment and superstar variants differ only in which ArtistImageLoader lookup they use
     * when useArtistImage is set.
     */
    public static String getCommentAvatarUrl( FeedComment comment, boolean useArtistImage, long userId, String portraitUrl )
    {
        if ( useArtistImage )
        {
            return ArtistImageLoader.getCommentPortraitUrl( SysApplication.appContext, comment );
        }

        return getAvatarUrl( userId, portraitUrl );
    }

    public static String getSuperstarAvatarUrl( FeedStarUser starUser, boolean useArtistImage, long userId, String portraitUrl )
    {
        if ( useArtistImage )
        {
           return ArtistImageLoader.getUserPortraitUrl( SysApplication.appContext, starUser );
        }

        return getAvatarUrl( userId, portraitUrl );
    }

    /**
     * The signed-in user's icon wins over the server value even when that icon is empty; the
     * default avatar applies only to other users.
     */
    public static String getAvatarUrl( long userId, String portraitUrl )
    {
        if ( userId > 0 && userId == UserPrefs.instance.getUserId() )
        {
            portraitUrl = UserPrefs.instance.getIcon();
        }
        else
        {
            if ( TextUtils.isEmpty( portraitUrl ) || portraitUrl.startsWith( "https://localhost/" ) )
            {
                int resourceId = R.drawable.default_avatar;
                portraitUrl = Uri.parse( "android.resource://" + SysApplication.appContext.getPackageName() + "/" + resourceId ).toString();
            }
        }

        return portraitUrl;
    }

    /**
     * Starts the stored intent once and clears it, so a second call does nothing until
     * openUploadActivity stores another.
     */
    public static void launchPendingIntent( Context context )
    {
        if ( pendingIntent != null )
        {
            context.startActivity( pendingIntent );
            pendingIntent = null;
        }
    }

    public static void openPermissionSettings( Activity activity )
    {
        new AppSettingsDialog.Builder( activity ).build().show();
    }

    /**
     * Only artists get an upload intent, which is stored in pendingIntent. With both storage
     * permissions granted it is launched at once; otherwise the permissions are requested with
     * code 201 and the intent stays pending for a later launchPendingIntent call. For non-artists
     * the call still checks permissions and may launch an intent left from earlier.
     */
    public static void openUploadActivity( Context context, long postId, long userId, String displayName )
    {
        if ( UserPrefs.instance.isArtist() )
        {
            Intent intent = new Intent( context, NotzzUploadActivity.class );
            intent.putExtra( "deeplink", "esc://" + SysApplication.shortName + "/fanfeed/" + postId );
            intent.putExtra( "userId", userId );
            intent.putExtra( "userName", displayName );

            pendingIntent = intent;
        }

        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
        if ( EasyPermissions.hasPermissions( context, permissions ) )
        {
            launchPendingIntent( context );
        }
        else
        {
            // The permission request needs an Activity, so context must be one here or the cast
            // throws ClassCastException.
            EasyPermissions.requestPermissions( (Activity) context, null, 201, permissions );
        }
    }

    /**
     * Sorts in place by superstarCount, highest first, or lowest first when reverse is true. With
     * sortStr8diff, equal counts are ordered by name, ignoring case unless the names differ only
     * in case, and reverse flips that order too. An empty name on either side falls back to the
     * count result, which is 0.
     */
    public static void sortSuperstars( List<FanStar> users, boolean reverse, boolean sortStr8diff )
    {
        Logger.DEFAULT.debug( "sortSuperStar - isReverse: " + reverse );

        Collections.sort( users, new Comparator()
        {
            @Override
            public int compare( Object l, Object r )
            {
                FanStar left = reverse ? (FanStar) r : (FanStar) l;
                FanStar right = reverse ? (FanStar) l : (FanStar) r;

                int leftSuperstar = left.superstarCount;
                int rightSuperstar = right.superstarCount;

                if ( sortStr8diff && leftSuperstar == rightSuperstar
                        && !TextUtils.isEmpty( left.getName() ) && !TextUtils.isEmpty( right.getName() ) )
                {
                    String leftLowerStr = left.getName().toLowerCase();
                    String rightLowerStr = right.getName().toLowerCase();

                    if ( leftLowerStr.equals( rightLowerStr ) )
                    {
                        leftLowerStr = left.getName();
                        rightLowerStr = right.getName();
                    }

                    String[] array = new String[] { leftLowerStr, rightLowerStr };
                    Arrays.sort( array );

                    // Sorting the two-element array finds the smaller string, and a left string
                    // that comes first gives -1. Example: "alpha" against "Beta" compares "alpha"
                    // with "beta", giving -1.
                    return leftLowerStr.equals( rightLowerStr ) ? 0 : leftLowerStr.equals( array[0] ) ? -1 : 1;
                }
                else
                {
                    // Descending order: a left with 8 stars and a right with 5 gives -3, which
                    // puts left first.
                    return rightSuperstar - leftSuperstar;
                }
            }
        } );
    }

    /**
     * Copies sortedList into the post's superstar list, then saves the post. With feedPost true
     * the data manager updates it as a FeedBean; with false the event cache updates it as a
     * FanFeedBean, so postInfo must be of the matching class. A null postInfo does nothing.
     */
    public static void saveSuperstars( PostInfo postInfo, List<FanStar> sortedList, boolean feedPost )
    {
        if ( postInfo != null )
        {
            List<FanStar> array = postInfo.getSuperstars();
            if ( array == null )
            {
                array = new ArrayList<>();
            }

            // Skipped when both are the same list object, because clear() would empty the source
            // before addAll.
            if ( array != sortedList )
            {
                array.clear();
                array.addAll( sortedList );
            }

            if ( feedPost )
            {
                SysApplication.instance.getDataManager().updatePost( (FeedBean) postInfo );
            }
            else
            {
                SysApplication.instance.getEventCache().updateFeed( (FanFeedBean) postInfo );
            }
        }
    }

    /**
     * Converts a server star user into a FanStar with the same fields; a null user gives null.
     */
    public static FanStar buildSuperstarFromUser( FeedStarUser user )
    {
        if ( user == null )
        {
            return null;
        }

        FanStar o = new FanStar();

        o.postId = user.getPostId();

        o.userId = user.getUserId();
        o.superfan = user.getSuperFan();
        o.nickName = user.getDisplayName();
        o.userIcon = user.getPortraitUrl();
        o.superstarCount = user.getSuperstarCount();
        o.setLastCommentId( user.getLatestCommentId() );

        return o;
    }

    /**
     * potential NPE check
     */
    public static float getMediaAspectRatio( FeedBean post )
    {
        if ( post == null )
        {
            return 1f;
        }

        FeedMultimediaAspect aspect = post.getMultimedia().getMediaAspect();

        return __getMediaAspectRatio( aspect );
    }

    /**
     * Height over width of the media, so media 1080 high by 1920 wide gives 0.5625; the result is
     * 1 when the aspect is missing or either side is not positive.
     */
    private static float __getMediaAspectRatio( FeedMultimediaAspect aspect )
    {
        if ( aspect == null )
        {
            return 1f;
        }

        float height = aspect.getHeight();
        float width = aspect.getWidth();

        return height > 0 && width > 0 ? height / width : 1f;
    }

    /**
     * Shortens the text in tv to line lines ending with " … " and the ViewMore label, working on
     * builder, which must hold the same text as tv. The check waits for tv.post so that the layout
     * exists, and the original text is kept in the view tag if no tag is set yet. When text is
     * cut, the bean is marked truncated and the result is stored as translated or normal truncated
     * text, according to showingTranslation.
     */
    public static void truncateWithViewMore( FanFeedBean b, TextView tv, int line, SpannableStringBuilder builder )
    {
        FanFeedUtils.truncateLineEnd = -1;
        if ( tv.getTag() == null )
        {
            tv.setTag( tv.getText() );
        }

        tv.post( () ->
        {
            String str = tv.getText().toString();

            try
            {
                // End offset of the last allowed line (index line - 1), or -1 when the text has
                // fewer lines; errors, such as a missing layout, also give -1.
                truncateLineEnd = tv.getLineCount() >= line
                                    ? tv.getLayout().getLineEnd( line - 1 )
                                    : -1;
            }
            catch ( Exception e )
            {
                truncateLineEnd = -1;

                e.printStackTrace();
            }

            // Cutting happens only when the text runs past line lines; text that exactly fills
            // them is left as it is.
            if ( truncateLineEnd > 0 && tv.getLayout().getLineCount() > line )
            {
                String viewMore = SysApplication.instance.getString( R.string.ViewMore );

                // Reserves room for the ellipsis and label on the last line: with a 9-character
                // label and a line end at 120, cutting starts at 120 - 13 = 107.
                int lineEnd = truncateLineEnd - ( viewMore.length() + 3 + 1 );
                // fall back to a fixed offset when the visible lines are too short
                if ( lineEnd < 0 ) lineEnd = 241;

                // Text is cut only when the offsets fit inside both the view text and builder; the
                // span colors the 3-character " … " plus the label.
                if ( lineEnd < str.length() && lineEnd <= builder.length() && str.length() <= builder.length() )
                {
                    builder.replace( lineEnd, str.length(), "" );
                    builder.append( " … " ).append( viewMore );

                    builder.setSpan( new ForegroundColorSpan( Color.parseColor( "#FF969696" ) ),
                            lineEnd, lineEnd + 3 + viewMore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

                    b.truncated = true;

                    if ( b.showingTranslation )
                    {
                        b.setExpandedTruncatedText( builder.subSequence( 0, builder.length() ) );
                    }
                    else
                    {
                        b.setTruncatedText( builder.subSequence( 0, builder.length() ) );
                    }
                }

                // Runs even when no cut was made, so the view then shows builder as passed in.
                tv.setText( builder );
            }
        } );
    }

    /**
     * Builds HTML with title in bold main_color and text in secondary_color, leaving out each part
     * that is empty, then parses it with Html.fromHtml.
     */
    public static Spanned buildStyledText( String title, String text )
    {
        String html = "";

        if ( !TextUtils.isEmpty( title ) )
        {
            html += "<b><font color='";

            if ( TextUtils.isEmpty( boldColorHex ) )
            {
                // toHexString of an opaque ARGB color gives eight digits, and substring(2) drops
                // the alpha pair: 0xFF3366CC becomes "#3366cc".
                boldColorHex = "#" + Integer.toHexString(
                        ContextCompat.getColor( SysApplication.instance, R.color.main_color ) )
                                .substring( 2 );
            }

            html += boldColorHex + "'>" + title + "</font></b> ";
        }

        if ( !TextUtils.isEmpty( text ) )
        {
            html += "<font color='";

            if ( TextUtils.isEmpty( secondaryColorHex ) )
            {
                secondaryColorHex = "#" + Integer.toHexString(
                        ContextCompat.getColor( SysApplication.instance, R.color.secondary_color ) )
                                .substring( 2 );
            }

            // Newlines become <br> and each double space becomes a space plus &nbsp;, because HTML
            // would otherwise collapse them.
            html += secondaryColorHex + "'>" +
                    HtmlTextUtils.unescapeUnicode( text ).replace( "\n", "<br>" ).replace( "  ", " &nbsp;" )
                    + "</font>";
        }

        return Html.fromHtml( html );
    }

    /**
     * Wraps non-empty text in a font tag of the given color resource, optionally in bold; empty
     * text gives an empty Spanned.
     */
    public static Spanned buildColoredText( String text, boolean bold, int colorResId )
    {
        String html = "";

        if ( !TextUtils.isEmpty( text ) )
        {
            html += bold ? "<b>" : "";
            html += "<font color='";

            // pass 0 to use the hard-coded black
            if ( colorResId == 0 )
            {
                html += "#000";
            }
            else
            {
                html += "#" + Integer.toHexString(
                        ContextCompat.getColor( SysApplication.instance, colorResId ) )
                                .substring( 2 );
            }

            html += "'>" + text + "</font>";
            html += bold ? "</b>" : "";
        }

        return Html.fromHtml( html );
    }

    /**
     * Inflates, configures and immediately shows the first-boost explanation at the bottom of the
     * activity, so context must be an Activity. The button runs listener, if any, and then
     * dismisses the popup; tapping outside also dismisses it. Returns the popup already showing.
     */
    public static PopupWindow showBoostExplainPopup( Context context, View.OnClickListener listener )
    {
        View contentView = View.inflate( context, R.layout.boost_explain_layout, null );

        TextView message = contentView.findViewById( R.id.tvBoostExplainMessage );

        TextView boostExplain = contentView.findViewById( R.id.tvBoostExplainButton );

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow( context );
        popup.setWidth( WindowManager.LayoutParams.MATCH_PARENT );
        popup.setHeight( WindowManager.LayoutParams.WRAP_CONTENT );
        popup.setTouchable( true );
        popup.setFocusable( true );
        popup.setOutsideTouchable( true );
        popup.setContentView( contentView );

        // Setting a background, so when touching outside, the popup disappears if it has focus
        Drawable backgroundDrawable = new ColorDrawable( ColorUtils.setAlphaComponent( ContextCompat.getColor( context, R.color.color_playlist_group_background ), 0xf2 ) );
        // Alpha 0xf2 keeps the theme color nearly opaque.
        popup.setBackgroundDrawable( backgroundDrawable );
        popup.setInputMethodMode( PopupWindow.INPUT_METHOD_NOT_NEEDED );

        // Displaying the popup at the specified location, + offsets
        popup.showAtLocation( ( (android.app.Activity) context ).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0 );

        String artistName = ArtistImageLoader.getArtistName( context );

        // Featured artists get the message for everyone; otherwise the artist name fills the
        // format slot. The exchange-rate text is appended in bold as HTML.
        String dialogMessage = SysApplication.instance.isFeaturedArtist()
                ? context.getString( R.string.first_boost_message_everyone )
                : String.format(context.getString( R.string.first_boost_message ), artistName );

        String _1USisThis26Stars = "<b> " + context.getString(R.string.boost_exchange_rate) + "</b>";

        message.setText( Html.fromHtml( dialogMessage + _1USisThis26Stars ) );
        message.setTextColor( ContextCompat.getColor( context, R.color.color_super_star_popup_window_message ) );

        boostExplain.setText( context.getString( R.string.first_boost_button ) );
        boostExplain.setTextColor( ContextCompat.getColor(context, R.color.color_super_star_popup_window_confirm ) );

        boostExplain.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if ( listener != null )
                {
                    listener.onClick( v );
                }

                popup.dismiss();
            }
        } );

        return popup;
    }

    /**
     * Builds the boost options popup with the same window settings as showBoostExplainPopup but
     * does not show it; the caller must display it.
     */
    public static PopupWindow showBoostOptionPopup( Context context )
    {
        View contentView = View.inflate( context, R.layout.boost_option_layout, null);

        String artistName = ArtistImageLoader.getArtistName( context );

        TextView message = contentView.findViewById( R.id.tvBoostOptionMessage );
        String dialogMessage = SysApplication.instance.isFeaturedArtist()
                                        ? context.getString( R.string.boost_message_everyone )
                                        : String.format( context.getResources().getString( R.string.boost_message ), artistName );


        message.setText( dialogMessage );

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow( context );
        popup.setWidth( WindowManager.LayoutParams.MATCH_PARENT );
        popup.setHeight( WindowManager.LayoutParams.WRAP_CONTENT );
        popup.setTouchable( true );
        popup.setFocusable( true );
        popup.setOutsideTouchable( true );
        popup.setContentView( contentView );

        // Setting a background, so when touching outside, the popup disappears if it has focus
        Drawable backgroundDrawable = new BitmapDrawable();
        popup.setBackgroundDrawable( backgroundDrawable );
        popup.setInputMethodMode( PopupWindow.INPUT_METHOD_NOT_NEEDED );

        return popup;
    }

    /**
     * Returns the photo URL from post metadata, falling back to articon; gives null for empty
     * text, invalid JSON, or when both are empty.
     */
    public static String extractPhotoUrl( String meta )
    {
        if ( TextUtils.isEmpty( meta ) )
        {
            return null;
        }

        try
        {
            JSONObject metadata = new JSONObject( meta );
            String aPhoto = metadata.optString( "photo" );

            if ( !TextUtils.isEmpty( aPhoto ) )
            {
                return aPhoto;
            }

            String aIcon = metadata.optString( "articon" );
            if ( !TextUtils.isEmpty( aIcon ) )
            {
                return aIcon;
            }
        }
        catch ( JSONException e )
        {
            Logger.DEFAULT.exception( e, "parserFanFeed JSONException == " );
        }

        return null;
    }

    /**
     * Ids come out in list order, with duplicates kept.
     */
    public static List<Long> extractPostIds( List<FanFeedBean> postList )
    {
        List<Long> postIds = new ArrayList<>();
        for ( FanFeedBean b : postList )
        {
            postIds.add( b.id );
        }

        return postIds;
    }

    /**
     * Maps each post id to its superstars as FanStar objects, in server order. Entries with a null
     * list and null stars are skipped, and a repeated post id keeps only the last entry's list.
     */
    public static LongSparseArray<List<FanStar>> buildSuperstarMap( List<FanFeedSuperstarList> starList )
    {
        LongSparseArray<List<FanStar>> list = new LongSparseArray<>();
        for ( FanFeedSuperstarList o : starList )
        {
            long postId = o.getPostId();

            List<FanFeedSuperstar> stars = o.getSuperstarList();
            if ( stars == null )
            {
                continue;
            }

            List<FanStar> values = new ArrayList<>();
            for ( FanFeedSuperstar s : stars )
            {
                if ( s == null )
                {
                    continue;
                }

                FanStar star = new FanStar();

                star.postId = postId;
                star.userId = s.getMemberAppProfileId();
                star.superfan = s.getSuperfan();
                star.nickName = s.getNickName();
                star.userIcon = s.getUserIcon();
                star.superstarCount = s.getSuperstar();
                star.setLastCommentId( s.getLastCommentId() );

                values.add( star );
            }

            list.put( postId, values );
        }

        return list;
    }

    /**
     * Counts below 1000 are shown whole; larger ones are shown as thousands with one truncated
     * decimal: 1234 gives "1.2K", and 1050 gives "1K" since its tenths digit is 0. plus adds a
     * leading "+".
     */
    public static String formatStarCount( int superstarCount, boolean plus )
    {
        String prefix = plus ? "+" : "";

        if ( superstarCount < 1000 )
        {
            return prefix + superstarCount;
        }

        int left = superstarCount / 1000;
        int right = superstarCount % 1000 / 100;

        return right > 0 ? ( prefix + left + "." + right + "K" )
                : ( prefix + left + "K" );
    }

    /**
     * Opens the system share chooser with text as plain-text content.
     */
    public static void shareText( Context ctx, String text )
    {
        final Intent intent = new Intent( Intent.ACTION_SEND );
        intent.setType( "text/plain" );
        intent.putExtra( Intent.EXTRA_TEXT, text );
        ctx.startActivity( Intent.createChooser( intent, ctx.getString( R.string.share_via ) ) );
    }

    /**
     * Final step of blockUser's chain: asks the membership service to lock userId, passing reason
     * and naming the current nickname as the admin.
     */
    public static void lockUserMembership( long userId, String reason, ApiCallback callback )
    {
        MembershipLockedUserRequest body = new MembershipLockedUserRequest();
        body.setAdminUserName( UserPrefs.instance.getNickName() );
        body.setReason( reason );

        ApiManager.getInstance().getMembershipService().lockUser( userId, body, callback );
    }

    /**
     * Editing is allowed when the user is an artist-only account, wrote the post, or is an artist
     * member and the author is not an artist. A missing author counts as an artist with id 0, so
     * only the first two rules can apply.
     */
    public static boolean canModifyPost( FeedBean post )
    {
        long authorId = post.getAuthor() != null
                ? post.getAuthor().getUserId() : 0;

        boolean isArtist = post.getAuthor() == null ||
                post.getAuthor().getArtist();

        // && binds tighter than ||, so the last rule reads as isArtistMember and not isArtist.
        return UserPrefs.instance.isArtistOnly()
                || UserPrefs.instance.getUserId() == authorId
                || UserPrefs.instance.isArtistMember() && !isArtist;
    }

    /**
     * Same rules as canModifyPost, applied to a comment's author.
     */
    public static boolean canModifyComment( FeedComment comment )
    {
        long authorId = comment.getAuthor() != null
                ? comment.getAuthor().getUserId() : 0;

        boolean isArtist = comment.getAuthor() == null ||
                comment.getAuthor().getArtist();

        return UserPrefs.instance.isArtistOnly()
                || UserPrefs.instance.getUserId() == authorId
                || UserPrefs.instance.isArtistMember() && !isArtist;
    }
}
