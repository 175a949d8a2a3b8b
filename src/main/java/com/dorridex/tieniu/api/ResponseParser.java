/*
 * Converts JSON reply strings from the server into typed response beans, one static method per
 * reply shape. Each method parses the text into a JSONObject and reads the boolean "result" into
 * success. On true it copies fields into data objects; on false it copies "msg" into errorMessage.
 * Any exception raised while reading, such as malformed JSON, a missing required key or a wrong
 * value type, is caught, printed and turned into success false, so callers get a response object
 * back instead of an exception. The methods share no state and can be called in any order.
 */
package com.dorridex.tieniu.api;

import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.bean.ChatListResponse;
import com.dorridex.tieniu.bean.CommentListResponse;
import com.dorridex.tieniu.bean.ContentResponse;
import com.dorridex.tieniu.bean.CountListResponse;
import com.dorridex.tieniu.bean.DetailResponse;
import com.dorridex.tieniu.bean.EntryListResponse;
import com.dorridex.tieniu.bean.ExecItemResponse;
import com.dorridex.tieniu.bean.GroupCountsResponse;
import com.dorridex.tieniu.bean.HomeDataResponse;
import com.dorridex.tieniu.bean.NoticeListResponse;
import com.dorridex.tieniu.bean.PageResponse;
import com.dorridex.tieniu.bean.PersistentSummaryResponse;
import com.dorridex.tieniu.bean.PostListResponse;
import com.dorridex.tieniu.bean.PostResponse;
import com.dorridex.tieniu.bean.RecordListResponse;
import com.dorridex.tieniu.bean.ReplyListResponse;
import com.dorridex.tieniu.bean.RowListResponse;
import com.dorridex.tieniu.bean.SettingsResponse;
import com.dorridex.tieniu.bean.StringMatrixResponse;
import com.dorridex.tieniu.bean.SubTopicListResponse;
import com.dorridex.tieniu.bean.SystemMessageListResponse;
import com.dorridex.tieniu.bean.TextResponse;
import com.dorridex.tieniu.bean.UnreadCountResponse;
import com.dorridex.tieniu.bean.UpgradeResponse;
import com.dorridex.tieniu.bean.UserIdResponse;
import com.dorridex.tieniu.bean.UserListResponse;
import com.dorridex.tieniu.data.ActionGuide;
import com.dorridex.tieniu.data.CategoryInfo;
import com.dorridex.tieniu.data.ChatMessage;
import com.dorridex.tieniu.data.ChatSummary;
import com.dorridex.tieniu.data.Comment;
import com.dorridex.tieniu.data.ImageInfo;
import com.dorridex.tieniu.data.ItemGroup;
import com.dorridex.tieniu.data.ItemState;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.tieniu.data.MessageInfo;
import com.dorridex.tieniu.data.Plan;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.ReplyMessage;
import com.dorridex.tieniu.data.SystemMessage;
import com.dorridex.tieniu.data.Tag;
import com.dorridex.tieniu.data.TimeUtil;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.tieniu.data.WorkoutStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of static parse methods. Nothing is cached between calls, so each call builds a
 * fresh response only from its own input string. Keys guarded by has and isNull are optional;
 * every other key read is required, and its absence fails the whole parse.
 */
public class ResponseParser {

    /**
     * Parses a user list into EntryListResponse.entries. Each element needs id, headerImgUrl,
     * nickname, sex, signature and days. If one of them is missing in any element, the whole parse
     * ends with success false.
     */
    public static EntryListResponse parseUserList(String json) {
        EntryListResponse response = new EntryListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            // Reading "result" first decides which branch runs. If the key is missing or is not a
            // boolean, getBoolean throws, and the catch reports failure with no error message set.
            response.success = objResult.getBoolean("result");
            if (response.success) {
                if (objResult.has("userList") && !objResult.isNull("userList")) {
                    JSONArray listUser = objResult.getJSONArray("userList");
                    // Users are added straight into response.entries inside the loop. If a later
                    // element fails, the entries already added stay in the response even though
                    // success becomes false, so callers should look at success before using
                    // entries.
                    if (listUser != null && listUser.length() > 0) {
                        for (int i = 0; i < listUser.length(); i++) {
                            JSONObject objUser = listUser.getJSONObject(i);
                            UserProfile item = new UserProfile();
                            item.id = objUser.getString("id");
                            item.avatarPath = objUser.getString("headerImgUrl");
                            item.nickname = objUser.getString("nickname");
                            item.gender = objUser.getString("sex");
                            item.signature = objUser.getString("signature");
                            // days arrives as a string and is converted with Integer.parseInt.
                            // Text such as "12" gives 12, while a non-numeric value throws
                            // NumberFormatException, which the catch turns into a failed result.
                            item.days = Integer.parseInt(objUser.getString("days"));
                            // "exec_time" is optional. When it is absent, execTime keeps whatever
                            // default UserProfile gives it.
                            if (objUser.has("exec_time") && !objUser.isNull("exec_time")) {
                                item.execTime = objUser.getString("exec_time");
                            }
                            response.entries.add(item);
                        }
                    }
                }
            } else {
                // A failure reply is expected to carry "msg". If it does not, getString throws and
                // the response ends with success false and errorMessage unset.
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            // Every exception, from unparsable text to a missing required key, ends here. The
            // stack trace is printed and the caller only sees success false.
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses replies that carry only the success flag and, on failure, a message. It suits calls
     * whose callers need no payload beyond whether the server accepted them.
     */
    public static BaseResponse parseResult(String json) {
        BaseResponse response = new BaseResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (!response.success) {
                // Only the failure branch reads anything beyond "result". A success reply with
                // extra keys is accepted and those keys are ignored.
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses one user's full profile into DetailResponse.detail. The required keys are read before
     * the optional ones, and any missing required key aborts the parse.
     */
    public static DetailResponse parseUserInfo(String json) {
        DetailResponse response = new DetailResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                // "userInfo" must be an object. Without it, getJSONObject throws and detail is
                // never assigned.
                JSONObject objUser = objResult.getJSONObject("userInfo");
                UserProfile user = new UserProfile();
                user.id = objUser.getString("id");
                user.nickname = objUser.getString("nickname");
                user.city = objUser.getString("city");
                user.gender = objUser.getString("sex");
                user.birthday = objUser.getString("birthday");
                // level and money are read as ints, while birthday, city and similar fields stay
                // strings exactly as sent.
                user.level = objUser.getInt("level");
                user.avatarPath = objUser.getString("headerImageUrl");
                user.signature = objUser.getString("signature");
                // The "money" value is stored in the profile's count field.
                user.count = objUser.getInt("money");
                // Starts as an empty list, so album is non-null even when "albumPicList" is
                // missing or empty.
                ArrayList<MediaInfo> arrayList = new ArrayList<MediaInfo>();
                if (objUser.has("albumPicList") && !objUser.isNull("albumPicList")) {
                    JSONArray listPicture = objUser.getJSONArray("albumPicList");
                    if (listPicture != null && listPicture.length() > 0) {
                        for (int i = 0; i < listPicture.length(); i++) {
                            JSONObject objPicture = listPicture.getJSONObject(i);
                            MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.id = objPicture.getString("id");
                            mediaInfo.path = objPicture.getString("original_path");
                            mediaInfo.thumbPath = objPicture.getString("thumb_path");
                            arrayList.add(mediaInfo);
                        }
                    }
                }
                user.album = arrayList;
                // height, weight, partner and capacity are required strings, read after the album
                // and before the optional keys.
                user.height = objUser.getString("height");
                user.weight = objUser.getString("weight");
                user.partner = objUser.getString("partner");
                user.currCapacity = objUser.getString("capacity");
                // Follower and fan counts are optional. When absent, followCount and fansCount
                // keep their defaults rather than being set to zero here.
                if (objUser.has("followNum") && !objUser.isNull("followNum")) {
                    user.followCount = objUser.getInt("followNum");
                }
                if (objUser.has("fansNum") && !objUser.isNull("fansNum")) {
                    user.fansCount = objUser.getInt("fansNum");
                }
                if (objUser.has("isFollow") && !objUser.isNull("isFollow")) {
                    user.followed = objUser.getBoolean("isFollow");
                }
                // execObj is required even though most keys around it are optional, so a profile
                // without it fails as a whole.
                user.execObj = objUser.getString("execObj");
                if (objUser.has("career") && !objUser.isNull("career")) {
                    user.career = objUser.getString("career");
                }
                if (objUser.has("objCapacity") && !objUser.isNull("objCapacity")) {
                    user.objCapacity = objUser.getString("objCapacity");
                }
                if (objUser.has("sportsStatus") && !objUser.isNull("sportsStatus")) {
                    user.sportsStatus = objUser.getString("sportsStatus");
                }
                if (objUser.has("homepageImageUrl") && !objUser.isNull("homepageImageUrl")) {
                    user.backgroundPath = objUser.getString("homepageImageUrl");
                }
                // detail is assigned only after every read succeeds, so a failed parse never
                // exposes a half-filled profile through this field.
                response.detail = user;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * A successful reply without "userId" still returns success with userId left unset.
     */
    public static UserIdResponse parseUserId(String json) {
        UserIdResponse response = new UserIdResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                if (objResult.has("userId") && !objResult.isNull("userId")) {
                    response.userId = objResult.getString("userId");
                }
            } else {
                // A failure reply without "msg" throws here and leaves both userId and
                // errorMessage unset.
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses the home screen payload into ads, boards and an optional notice. Each list starts
     * empty and is assigned even when its key is absent, so ads and boards are non-null after any
     * success.
     */
    public static HomeDataResponse parseHomeData(String json) {
        HomeDataResponse response = new HomeDataResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                ArrayList<ImageInfo> listAd = new ArrayList<ImageInfo>();
                if (objResult.has("adList") && !objResult.isNull("adList")) {
                    JSONArray arrayAd = objResult.getJSONArray("adList");
                    if (arrayAd != null && arrayAd.length() > 0) {
                        for (int i = 0; i < arrayAd.length(); i++) {
                            JSONObject objAd = arrayAd.getJSONObject(i);
                            ImageInfo ad = new ImageInfo();
                            // Each ad needs both id and imageUrl. Ads are appended, so they keep
                            // the server's order.
                            ad.itemId = objAd.getString("id");
                            ad.imageUrl = objAd.getString("imageUrl");
                            listAd.add(ad);
                        }
                    }
                }
                response.ads = listAd;
                ArrayList<CategoryInfo> listBoard = new ArrayList<CategoryInfo>();
                if (objResult.has("boardList") && !objResult.isNull("boardList")) {
                    JSONArray arrayBoard = objResult.getJSONArray("boardList");
                    if (arrayBoard != null && arrayBoard.length() > 0) {
                        for (int i = 0; i < arrayBoard.length(); i++) {
                            JSONObject objBoard = arrayBoard.getJSONObject(i);
                            CategoryInfo board = new CategoryInfo();
                            board.id = objBoard.getString("id");
                            // The board icon comes from "boardIconUrl". name and intro are
                            // required for every board.
                            board.iconUrl = objBoard.getString("boardIconUrl");
                            board.name = objBoard.getString("name");
                            board.intro = objBoard.getString("intro");
                            listBoard.add(board);
                        }
                    }
                }
                response.boards = listBoard;
                // When "noticeContent" is absent or null, no MessageInfo is created here and
                // notice keeps its initial value.
                if (objResult.has("noticeContent") && !objResult.isNull("noticeContent")) {
                    JSONObject objNotice = objResult.getJSONObject("noticeContent");
                    response.notice = new MessageInfo();
                    response.notice.id = objNotice.getString("id");
                    // The notice text is stored in title. Only id and title are set on this
                    // MessageInfo.
                    response.notice.title = objNotice.getString("content");
                }
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses a page of post summaries. Unlike parsePostContent, each picture keeps only its
     * original path, and the author carries only a nickname.
     */
    public static PostListResponse parsePostList(String json) {
        PostListResponse response = new PostListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                ArrayList<Post> posts = new ArrayList<Post>();
                if (objResult.has("postList") && !objResult.isNull("postList")) {
                    JSONArray arrayPost = objResult.getJSONArray("postList");
                    if (arrayPost != null && arrayPost.length() > 0) {
                        for (int i = 0; i < arrayPost.length(); i++) {
                            JSONObject objPost = arrayPost.getJSONObject(i);
                            Post post = new Post();
                            post.id = objPost.getString("id");
                            post.name = objPost.getString("title");
                            // isTop and isEssence are required booleans for every row, and a
                            // missing flag fails the whole page.
                            post.top = objPost.getBoolean("isTop");
                            post.essence = objPost.getBoolean("isEssence");
                            ArrayList<MediaInfo> arrayList = new ArrayList<MediaInfo>();
                            if (objPost.has("imageUrlList") && !objPost.isNull("imageUrlList")) {
                                JSONArray listPicture = objPost.getJSONArray("imageUrlList");
                                if (listPicture != null && listPicture.length() > 0) {
                                    for (int j = 0; j < listPicture.length(); j++) {
                                        JSONObject objPicture = listPicture.getJSONObject(j);
                                        // Each picture is built through the single-path MediaInfo
                                        // constructor. id and thumbnail are not read for list
                                        // rows.
                                        arrayList.add(new MediaInfo(objPicture.getString("original_path")));
                                    }
                                }
                            }
                            post.pictures = arrayList;
                            post.author = new UserProfile();
                            post.author.nickname = objPost.getString("nickname");
                            post.time = objPost.getString("time");
                            // clickCount and replyCount are read as ints. time stays the server's
                            // string.
                            post.clickCount = objPost.getInt("clickCount");
                            post.replyCount = objPost.getInt("replyCount");
                            post.subTopicName = objPost.getString("subtopicName");
                            posts.add(post);
                        }
                    }
                }
                // Assigned even when "postList" is absent, so posts is an empty list rather than
                // null on success.
                response.posts = posts;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Sub-topics are returned as Tag objects.
     */
    public static SubTopicListResponse parseSubTopicList(String json) {
        SubTopicListResponse response = new SubTopicListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                ArrayList<Tag> listTag = new ArrayList<Tag>();
                if (objResult.has("subTopicList") && !objResult.isNull("subTopicList")) {
                    JSONArray arrayTag = objResult.getJSONArray("subTopicList");
                    if (arrayTag != null && arrayTag.length() > 0) {
                        for (int i = 0; i < arrayTag.length(); i++) {
                            JSONObject objTag = arrayTag.getJSONObject(i);
                            Tag tag = new Tag();
                            tag.id = objTag.getString("id");
                            tag.name = objTag.getString("name");
                            listTag.add(tag);
                        }
                    }
                }
                // subTopics is an empty list when the key is missing, null or an empty array. It
                // is only assigned once the loop has finished, so a failed element leaves it
                // unset.
                response.subTopics = listTag;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses a single post with its full content, author and pictures into PostResponse.post.
     * postContent and userInfo are required objects, and without either the parse fails and post
     * stays unset.
     */
    public static PostResponse parsePostContent(String json) {
        PostResponse response = new PostResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                JSONObject objPost = objResult.getJSONObject("postContent");
                Post post = new Post();
                post.id = objPost.getString("id");
                post.name = objPost.getString("title");
                post.top = objPost.getBoolean("isTop");
                post.essence = objPost.getBoolean("isEssence");
                // The picture list starts empty, so post.pictures is non-null even when
                // imageUrlList is missing.
                ArrayList<MediaInfo> arrayList = new ArrayList<MediaInfo>();
                if (objPost.has("imageUrlList") && !objPost.isNull("imageUrlList")) {
                    JSONArray listPicture = objPost.getJSONArray("imageUrlList");
                    if (listPicture != null && listPicture.length() > 0) {
                        for (int i = 0; i < listPicture.length(); i++) {
                            JSONObject objPicture = listPicture.getJSONObject(i);
                            // The detail view keeps id, original path, remark and thumbnail.
                            MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.id = objPicture.getString("id");
                            mediaInfo.path = objPicture.getString("original_path");
                            mediaInfo.remark = objPicture.getString("remark");
                            mediaInfo.thumbPath = objPicture.getString("thumb_path");
                            arrayList.add(mediaInfo);
                        }
                    }
                }
                post.pictures = arrayList;
                post.time = objPost.getString("time");
                post.clickCount = objPost.getInt("clickCount");
                post.replyCount = objPost.getInt("replyCount");
                post.content = objPost.getString("content");
                post.author = new UserProfile();
                // The author object is nested under the post, and its id, headerImageUrl and
                // nickname are all required.
                JSONObject objUser = objPost.getJSONObject("userInfo");
                post.author.id = objUser.getString("id");
                post.author.avatarPath = objUser.getString("headerImageUrl");
                post.author.nickname = objUser.getString("nickname");
                // isOwner is taken from the server's "isEdit" boolean.
                post.isOwner = objPost.getBoolean("isEdit");
                // Both subTopicId and subtopicName are required here, while the list parser reads
                // only the name.
                post.subTopicId = objPost.getString("subTopicId");
                post.subTopicName = objPost.getString("subtopicName");
                // webUrl is the only optional field of the post. Without it, url is not assigned
                // here.
                if (objPost.has("webUrl") && !objPost.isNull("webUrl")) {
                    post.url = objPost.getString("webUrl");
                }
                response.post = post;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses a comment page. Unlike most list parsers here, "commentList" is read without a
     * presence check, so a reply without it fails instead of giving an empty list.
     */
    public static CommentListResponse parseCommentList(String json) {
        CommentListResponse response = new CommentListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                JSONArray arrayComment = objResult.getJSONArray("commentList");
                ArrayList<Comment> listComment = new ArrayList<Comment>();
                if (arrayComment != null && arrayComment.length() > 0) {
                    for (int i = 0; i < arrayComment.length(); i++) {
                        JSONObject objComment = arrayComment.getJSONObject(i);
                        Comment item = new Comment();
                        item.id = objComment.getString("id");
                        item.user = new UserProfile();
                        // Every comment must carry a userInfo object with id, headerImageUrl and
                        // nickname.
                        JSONObject objUser = objComment.getJSONObject("userInfo");
                        item.user.id = objUser.getString("id");
                        item.user.avatarPath = objUser.getString("headerImageUrl");
                        item.user.nickname = objUser.getString("nickname");
                        item.content = objComment.getString("content");
                        item.time = objComment.getString("time");
                        // floor is a required int on both the comment and any quoted comment.
                        item.floor = objComment.getInt("floor");
                        // The quoted comment is optional. When present, it is attached as a
                        // one-level quote, and its author carries only a nickname.
                        if (objComment.has("quoteComment") && !objComment.isNull("quoteComment")) {
                            JSONObject objParent = objComment.getJSONObject("quoteComment");
                            item.replyTo = new Comment();
                            item.replyTo.deleted = objParent.getBoolean("isDelete");
                            item.replyTo.user = new UserProfile();
                            item.replyTo.user.nickname = objParent.getString("nickname");
                            item.replyTo.time = objParent.getString("time");
                            item.replyTo.floor = objParent.getInt("floor");
                            // Only the quote's content is checked, and only with has. nickname,
                            // time, floor and isDelete are required whenever a quote is present.
                            if (objParent.has("content")) {
                                item.replyTo.content = objParent.getString("content");
                            }
                        }
                        ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
                        if (objComment.has("imageUrlList") && !objComment.isNull("imageUrlList")) {
                            JSONArray arrayImage = objComment.getJSONArray("imageUrlList");
                            // This loop has no length guard, but an empty array simply yields an
                            // empty pictures list.
                            for (int j = 0; j < arrayImage.length(); j++) {
                                JSONObject objImage = arrayImage.getJSONObject(j);
                                MediaInfo mediaInfo = new MediaInfo();
                                mediaInfo.path = objImage.getString("original_path");
                                mediaInfos.add(mediaInfo);
                            }
                        }
                        item.pictures = mediaInfos;
                        listComment.add(item);
                    }
                }
                // comments is assigned after all elements parse, so a failure in any comment
                // leaves it unset.
                response.comments = listComment;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reads the reply's "id" value into TextResponse.text. The key is required on success, so a
     * success reply without it is reported as a failure.
     */
    public static TextResponse parseId(String json) {
        TextResponse response = new TextResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                response.text = objResult.getString("id");
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reads four unread counters and derives their total. All four keys are required, so if any is
     * missing the parse fails and total is not computed.
     */
    public static UnreadCountResponse parseUnreadCounts(String json) {
        UnreadCountResponse response = new UnreadCountResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                response.activityCount = objResult.getInt("activityNotReadNum");
                response.systemCount = objResult.getInt("systemNotReadNum");
                response.commentCount = objResult.getInt("commentNotReadNum");
                response.messageCount = objResult.getInt("msgNotReadNum");
                // The total is the plain sum of the four counters. For example, 2 activity + 0
                // system + 3 comment + 1 message gives a total of 6.
                response.total = response.activityCount + response.systemCount + response.commentCount + response.messageCount;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses a notice list. Each notice needs id, title, intro, time and isRead.
     */
    public static NoticeListResponse parseNoticeList(String json) {
        NoticeListResponse response = new NoticeListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                ArrayList<MessageInfo> listMessage = new ArrayList<MessageInfo>();
                if (objResult.has("noticeList") && !objResult.isNull("noticeList")) {
                    JSONArray arrayMessage = objResult.getJSONArray("noticeList");
                    if (arrayMessage != null && arrayMessage.length() > 0) {
                        for (int i = 0; i < arrayMessage.length(); i++) {
                            JSONObject objMessage = arrayMessage.getJSONObject(i);
                            MessageInfo message = new MessageInfo();
                            message.id = objMessage.getString("id");
                            message.title = objMessage.getString("title");
                            message.intro = objMessage.getString("intro");
                            message.time = objMessage.getString("time");
                            // read is true only for isRead equal to 1. A value of 0 or any other
                            // value, such as 2, counts as unread.
                            message.read = objMessage.getInt("isRead") == 1;
                            listMessage.add(message);
                        }
                    }
                }
                // notices is an empty list when the key is absent. It is assigned only after the
                // loop, so a bad element leaves it unset.
                response.notices = listMessage;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reads a single required "content" string into ContentResponse.content.
     */
    public static ContentResponse parseContent(String json) {
        ContentResponse response = new ContentResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                response.content = objResult.getString("content");
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses system messages with id, title, time and read state. Unlike notices, no intro is
     * read.
     */
    public static SystemMessageListResponse parseSystemMsgList(String json) {
        SystemMessageListResponse response = new SystemMessageListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                ArrayList<SystemMessage> listMessage = new ArrayList<SystemMessage>();
                if (objResult.has("systemMsgList") && !objResult.isNull("systemMsgList")) {
                    JSONArray arrayMessage = objResult.getJSONArray("systemMsgList");
                    if (arrayMessage != null && arrayMessage.length() > 0) {
                        for (int i = 0; i < arrayMessage.length(); i++) {
                            JSONObject objMessage = arrayMessage.getJSONObject(i);
                            SystemMessage message = new SystemMessage();
                            message.id = objMessage.getString("id");
                            message.title = objMessage.getString("title");
                            message.time = objMessage.getString("time");
                            // The same rule as notices applies here: only isRead == 1 sets
                            // read.
                            message.read = objMessage.getInt("isRead") == 1;
                            listMessage.add(message);
                        }
                    }
                }
                // messages is assigned after the loop, so it is either the full list or unset on
                // failure.
                response.messages = listMessage;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses reply notifications into ReplyMessage objects. Each element must carry userId,
     * headedImgUrl, nickname, time, content and postId.
     */
    public static ReplyListResponse parseMsgList(String json) {
        ReplyListResponse response = new ReplyListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                ArrayList<ReplyMessage> listMessage = new ArrayList<ReplyMessage>();
                if (objResult.has("msgList") && !objResult.isNull("msgList")) {
                    JSONArray arrayMessage = objResult.getJSONArray("msgList");
                    if (arrayMessage != null && arrayMessage.length() > 0) {
                        for (int i = 0; i < arrayMessage.length(); i++) {
                            JSONObject objMessage = arrayMessage.getJSONObject(i);
                            ReplyMessage message = new ReplyMessage();
                            message.userId = objMessage.getString("userId");
                            message.avatarUrl = objMessage.getString("headedImgUrl");
                            message.nickname = objMessage.getString("nickname");
                            message.time = objMessage.getString("time");
                            message.content = objMessage.getString("content");
                            // postId is kept as a string together with the reply, linking the
                            // notification to a post.
                            message.postId = objMessage.getString("postId");
                            listMessage.add(message);
                        }
                    }
                }
                // replies is an empty list when msgList is missing or empty.
                response.replies = listMessage;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses the conversation list. Each element becomes a ChatSummary whose partner and last
     * message are built from flat fields of the same JSON object.
     */
    public static ChatListResponse parseChatList(String json) {
        ChatListResponse response = new ChatListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                ArrayList<ChatSummary> listChat = new ArrayList<ChatSummary>();
                if (objResult.has("msgList") && !objResult.isNull("msgList")) {
                    JSONArray arrayChat = objResult.getJSONArray("msgList");
                    if (arrayChat != null && arrayChat.length() > 0) {
                        for (int i = 0; i < arrayChat.length(); i++) {
                            JSONObject objChat = arrayChat.getJSONObject(i);
                            ChatSummary chat = new ChatSummary();
                            chat.user = new UserProfile();
                            chat.user.id = objChat.getString("userId");
                            chat.user.avatarPath = objChat.getString("headedImgUrl");
                            chat.user.nickname = objChat.getString("nickname");
                            // Only time and content are set on the last message. Its id and user
                            // ids are not read from this reply.
                            chat.lastMessage = new ChatMessage();
                            chat.lastMessage.time = objChat.getString("lastTime");
                            chat.lastMessage.content = objChat.getString("lastContent");
                            listChat.add(chat);
                        }
                    }
                }
                response.chats = listChat;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses a page of chat messages, each with id, time, content and the sending and receiving
     * user ids.
     */
    public static RecordListResponse parseChatHistory(String json) {
        RecordListResponse response = new RecordListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                ArrayList<ChatMessage> listMessage = new ArrayList<ChatMessage>();
                if (objResult.has("msgList") && !objResult.isNull("msgList")) {
                    JSONArray arrayMessage = objResult.getJSONArray("msgList");
                    if (arrayMessage != null && arrayMessage.length() > 0) {
                        for (int i = 0; i < arrayMessage.length(); i++) {
                            JSONObject objMessage = arrayMessage.getJSONObject(i);
                            ChatMessage message = new ChatMessage();
                            message.id = objMessage.getString("id");
                            message.time = objMessage.getString("time");
                            message.content = objMessage.getString("content");
                            message.sendUserId = objMessage.getString("sendUserId");
                            message.receiveUserId = objMessage.getString("receiveUserId");
                            // Inserting at index 0 reverses the server order: elements A, B, C
                            // arrive as records C, B, A.
                            listMessage.add(0, message);
                        }
                    }
                }
                // records is assigned after the loop, so a bad message leaves it unset while
                // success turns false.
                response.records = listMessage;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Same user fields as parseUserList, except that "city" is read and there are no days or
     * exec_time.
     */
    public static UserListResponse parseUserPage(String json) {
        UserListResponse response = new UserListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                ArrayList<UserProfile> users = new ArrayList<UserProfile>();
                if (objResult.has("userList") && !objResult.isNull("userList")) {
                    JSONArray listUser = objResult.getJSONArray("userList");
                    if (listUser != null && listUser.length() > 0) {
                        for (int i = 0; i < listUser.length(); i++) {
                            JSONObject objUser = listUser.getJSONObject(i);
                            UserProfile userProfile = new UserProfile();
                            userProfile.id = objUser.getString("id");
                            userProfile.avatarPath = objUser.getString("headerImgUrl");
                            userProfile.nickname = objUser.getString("nickname");
                            userProfile.gender = objUser.getString("sex");
                            userProfile.city = objUser.getString("city");
                            userProfile.signature = objUser.getString("signature");
                            // Appended, so users come out in the server order.
                            users.add(userProfile);
                        }
                    }
                }
                response.users = users;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reads the required "updateUrl" string into the response when the server reports success.
     */
    public static UpgradeResponse parseUpdateUrl(String json) {
        UpgradeResponse response = new UpgradeResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                response.updateUrl = objResult.getString("updateUrl");
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses a workout summary with three independent parts: a per-day chart list, an optional
     * total and per-exercise summaries. Each part has its own has and isNull guard, so any of them
     * may be absent.
     */
    public static PersistentSummaryResponse parseExecTimes(String json) {
        PersistentSummaryResponse response = new PersistentSummaryResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                ArrayList<WorkoutStats> arrayList = new ArrayList<WorkoutStats>();
                if (objResult.has("timesList") && !objResult.isNull("timesList")) {
                    JSONArray listTime = objResult.getJSONArray("timesList");
                    if (listTime != null && listTime.length() > 0) {
                        for (int i = 0; i < listTime.length(); i++) {
                            JSONObject objTime = listTime.getJSONObject(i);
                            WorkoutStats chartData = new WorkoutStats();
                            chartData.date = objTime.getString("date");
                            chartData.maxSecond = objTime.getInt("maxSecond");
                            // active is true for a flag of 1 or more. A flag of 0 or a negative
                            // flag leaves it false.
                            chartData.active = objTime.getInt("flag") >= 1;
                            // Chart entries are inserted at the front, reversing the server order:
                            // entries D1, D2, D3 end up in days as D3, D2, D1.
                            arrayList.add(0, chartData);
                        }
                    }
                }
                if (objResult.has("execTimes") && !objResult.isNull("execTimes")) {
                    // total is set only when execTimes is present. Otherwise it keeps its initial
                    // value.
                    response.total = objResult.getInt("execTimes");
                }
                if (objResult.has("execItems") && !objResult.isNull("execItems")) {
                    JSONArray listExec = objResult.getJSONArray("execItems");
                    if (listExec != null && listExec.length() > 0) {
                        for (int i = 0; i < listExec.length(); i++) {
                            JSONObject objExec = listExec.getJSONObject(i);
                            TimeUtil workoutSummary = new TimeUtil();
                            workoutSummary.date = objExec.getString("dateStr");
                            workoutSummary.name = objExec.getString("name");
                            workoutSummary.objTime = objExec.getInt("objTime");
                            workoutSummary.persistentSecond = objExec.getInt("persistentSecond");
                            workoutSummary.pauseTimes = objExec.getInt("pauseTimes");
                            workoutSummary.longTime = objExec.getInt("longTime");
                            // The raw "isFinish" integer is kept in finish, and done is derived
                            // from it. Any nonzero value, not only 1, counts as finished.
                            workoutSummary.finish = objExec.getInt("isFinish");
                            if (workoutSummary.finish != 0) {
                                workoutSummary.done = true;
                            }
                            // Summaries are appended directly to response.items in server
                            // order, unlike the chart list.
                            response.items.add(workoutSummary);
                        }
                    }
                }
                // days is assigned last. If any chart or summary element fails, days stays unset,
                // while response.items may already hold the summaries added before the failure.
                response.days = arrayList;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reads six exercise counts plus a list of ads. numObj and all six count keys are required.
     */
    public static GroupCountsResponse parseExecStats(String json) {
        GroupCountsResponse response = new GroupCountsResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                // "numObj" is read as a string and parsed again as its own JSON object, so the
                // counts arrive as encoded text nested inside the reply.
                JSONObject objCount = new JSONObject(objResult.getString("numObj"));
                // Indexes 0 to 5 of counts line up with keys exec0Num to exec5Num in the same
                // order.
                response.counts[0] = objCount.getInt("exec0Num");
                response.counts[1] = objCount.getInt("exec1Num");
                response.counts[2] = objCount.getInt("exec2Num");
                response.counts[3] = objCount.getInt("exec3Num");
                response.counts[4] = objCount.getInt("exec4Num");
                response.counts[5] = objCount.getInt("exec5Num");
                // The ad list is parsed the same way as in parseHomeData and is empty when adList
                // is absent.
                ArrayList<ImageInfo> listAd = new ArrayList<ImageInfo>();
                if (objResult.has("adList") && !objResult.isNull("adList")) {
                    JSONArray arrayAd = objResult.getJSONArray("adList");
                    if (arrayAd != null && arrayAd.length() > 0) {
                        for (int i = 0; i < arrayAd.length(); i++) {
                            JSONObject objAd = arrayAd.getJSONObject(i);
                            ImageInfo ad = new ImageInfo();
                            ad.itemId = objAd.getString("id");
                            ad.imageUrl = objAd.getString("imageUrl");
                            listAd.add(ad);
                        }
                    }
                }
                response.ads = listAd;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Each of the six flags is set (the item is locked) when its lock status equals 0. Any nonzero
     * status (unlocked) leaves the flag false.
     */
    public static SettingsResponse parseExecLockStatus(String json) {
        SettingsResponse response = new SettingsResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                response.flags[0] = objResult.getInt("execItem0LockStatus") == 0;
                response.flags[1] = objResult.getInt("execItem1LockStatus") == 0;
                response.flags[2] = objResult.getInt("execItem2LockStatus") == 0;
                response.flags[3] = objResult.getInt("execItem3LockStatus") == 0;
                response.flags[4] = objResult.getInt("execItem4LockStatus") == 0;
                response.flags[5] = objResult.getInt("execItem5LockStatus") == 0;
                // isCurr, days and nums are required as well. days is stored as level and nums as
                // index.
                response.enabled = objResult.getBoolean("isCurr");
                response.level = objResult.getInt("days");
                response.index = objResult.getInt("nums");
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Returns the exercise video URL. "optionIndex" is optional and leaves optionIndex unchanged
     * when absent.
     */
    public static ExecItemResponse parseExecItem(String json) {
        ExecItemResponse response = new ExecItemResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                // execItemObj and its videoUrl are required, and without them the parse fails.
                JSONObject objExec = objResult.getJSONObject("execItemObj");
                response.videoUrl = objExec.getString("videoUrl");
                if (objExec.has("optionIndex") && !objExec.isNull("optionIndex")) {
                    response.optionIndex = objExec.getInt("optionIndex");
                }
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses calendar groups. Each data element becomes an ItemGroup with a reformatted date and
     * its exercise states, and groups are appended to response.items in server order as they are
     * parsed.
     */
    public static PageResponse parseCalendar(String json) {
        PageResponse response = new PageResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                // totalDays and dataList are both required. dataList has no presence check, so a
                // reply without it fails.
                response.total = objResult.getInt("totalDays");
                JSONArray arrayData = objResult.getJSONArray("dataList");
                if (arrayData != null && arrayData.length() > 0) {
                    // Both formats are local to this call. The first reads year-month-day text.
                    // The second writes month and day without zero padding around the pattern's
                    // literal characters, so a month of 4 and a day of 7 print as 4 and 7 rather
                    // than 04 and 07.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat format2 = new SimpleDateFormat("M月d日");
                    for (int i = 0; i < arrayData.length(); i++) {
                        JSONObject objGroup = arrayData.getJSONObject(i);
                        ItemGroup group = new ItemGroup();
                        group.date = objGroup.getString("dateStr");
                        // format.parse throws ParseException for text not in year-month-day form.
                        // That fails the whole parse, and groups already added stay in
                        // response.items.
                        group.date = format2.format(format.parse(group.date));
                        // execItemArray is required for every group, even when it is empty.
                        JSONArray arrayState = objGroup.getJSONArray("execItemArray");
                        if (arrayState != null && arrayState.length() > 0) {
                            for (int j = 0; j < arrayState.length(); j++) {
                                JSONObject objState = arrayState.getJSONObject(j);
                                ItemState state = new ItemState();
                                state.name = objState.getString("name");
                                state.times = objState.getInt("times");
                                // The raw "isFinish" value goes into finishStatus. finished is true
                                // for any nonzero value.
                                state.finished = objState.getInt("isFinish") != 0;
                                state.finishStatus = objState.getInt("isFinish");
                                // States are inserted at index 0, so each group's states come out
                                // in reverse of the server order.
                                group.items.add(0, state);
                            }
                        }
                        // The group-level isFinish is read as a boolean, while the per-state
                        // isFinish above is read as an int. When it is absent, finished keeps its
                        // default.
                        if (objGroup.has("isFinish") && !objGroup.isNull("isFinish")) {
                            group.finished = objGroup.getBoolean("isFinish");
                        }
                        response.items.add(group);
                    }
                }
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses a plan into a title, row names and a grid of status flags, one row per group.
     * execName is required.
     */
    public static StringMatrixResponse parseExecPlan(String json) {
        StringMatrixResponse response = new StringMatrixResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                response.text = objResult.getString("execName");
                // When planObj is absent, null or empty, names and grid are not allocated here and
                // keep their initial values.
                if (objResult.has("planObj") && !objResult.isNull("planObj")) {
                    JSONArray arrayGroup = objResult.getJSONArray("planObj");
                    if (arrayGroup != null && arrayGroup.length() > 0) {
                        response.names = new String[arrayGroup.length()];
                        // The grid is sized as the number of groups by 7. For example, 3 groups
                        // give a 3x7 int grid initialised to zeros.
                        response.grid = new int[arrayGroup.length()][7];
                        for (int i = 0; i < arrayGroup.length(); i++) {
                            JSONObject objGroup = arrayGroup.getJSONObject(i);
                            // names[i] and grid[i] share an index, so row i of the grid belongs to
                            // the group named names[i].
                            response.names[i] = objGroup.getString("name");
                            JSONArray arrayRow = objGroup.getJSONArray("statusArray");
                            // Each row fills columns from 0. A row with 5 statuses leaves columns
                            // 5 and 6 at 0, while a row with more than 7 throws
                            // ArrayIndexOutOfBoundsException, which the catch turns into success
                            // false.
                            for (int j = 0; j < arrayRow.length(); j++) {
                                JSONObject objRow = arrayRow.getJSONObject(j);
                                response.grid[i][j] = objRow.getInt("flag");
                            }
                        }
                    }
                }
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Parses the plan list. Each plan keeps only id and name, and rows is an empty list when
     * planList is absent.
     */
    public static RowListResponse parsePlanList(String json) {
        RowListResponse response = new RowListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                ArrayList<Plan> listPlan = new ArrayList<Plan>();
                if (objResult.has("planList") && !objResult.isNull("planList")) {
                    JSONArray arrayPlan = objResult.getJSONArray("planList");
                    if (arrayPlan != null && arrayPlan.length() > 0) {
                        for (int i = 0; i < arrayPlan.length(); i++) {
                            JSONObject objPlan = arrayPlan.getJSONObject(i);
                            Plan plan = new Plan();
                            plan.id = objPlan.getString("id");
                            plan.name = objPlan.getString("name");
                            listPlan.add(plan);
                        }
                    }
                }
                response.rows = listPlan;
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reads the exercise day count and a list of exercise items into CountListResponse. execDays
     * is required, and items are appended directly to response.items.
     */
    public static CountListResponse parseExecDays(String json) {
        CountListResponse response = new CountListResponse();
        try {
            JSONObject objResult = new JSONObject(json);
            response.success = objResult.getBoolean("result");
            if (response.success) {
                response.count = objResult.getInt("execDays");
                if (objResult.has("execItemList") && !objResult.isNull("execItemList")) {
                    JSONArray arrayExec = objResult.getJSONArray("execItemList");
                    if (arrayExec != null && arrayExec.length() > 0) {
                        for (int i = 0; i < arrayExec.length(); i++) {
                            JSONObject objExec = arrayExec.getJSONObject(i);
                            ActionGuide item = new ActionGuide();
                            // The item index comes from the server's numeric "id".
                            item.index = objExec.getInt("id");
                            item.name = objExec.getString("name");
                            if (objExec.has("group") && !objExec.isNull("group")) {
                                // "group" is optional and feeds minutes. When it is absent,
                                // minutes keeps its default.
                                item.minutes = objExec.getInt("group");
                            }
                            // "times" is required and is stored in seconds.
                            item.seconds = objExec.getInt("times");
                            // flag is true only for a positive isFinish, while sets keeps the raw
                            // value. For example, isFinish 2 gives flag true and sets 2, and
                            // isFinish -1 gives flag false and sets -1.
                            item.flag = objExec.getInt("isFinish") > 0;
                            item.sets = objExec.getInt("isFinish");
                            // Because items are added inside the loop, a failure on a later
                            // element leaves the earlier items in the response alongside success
                            // false.
                            response.items.add(item);
                        }
                    }
                }
            } else {
                response.errorMessage = objResult.getString("msg");
            }
        } catch (Exception e) {
            response.success = false;
            e.printStackTrace();
        }

        return response;
    }
}
