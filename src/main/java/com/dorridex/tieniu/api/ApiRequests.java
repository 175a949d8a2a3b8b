/*
 * Builds the parameter lists for the app's web service calls. Each public static builder packs its
 * arguments into a JSONObject, turns it into a string, and hands that to wrapParams, which returns
 * a new list holding one RequestParam named "param". Most builders that act for a user add
 * username and password from a UserProfile. Some of them send empty strings when the user is null,
 * while the others need a non-null user. If anything inside a builder throws, the stack trace is
 * printed and the builder returns null, so callers must check for null before sending. The class
 * keeps no state, and only login reads outside values, from static fields of TieniuApplication.
 */
package com.dorridex.tieniu.api;

import com.dorridex.b.webservice.RequestParam;
import com.dorridex.util.BitmapUtil;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.tieniu.data.CategoryInfo;
import com.dorridex.tieniu.data.Comment;
import com.dorridex.tieniu.data.ExecGroup;
import com.dorridex.tieniu.data.MessageInfo;
import com.dorridex.tieniu.data.WorkoutStats;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.SystemMessage;
import com.dorridex.tieniu.data.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields. Every call builds its own JSONObject and list, so builders can be called in any
 * order and from any caller without affecting one another.
 */
public class ApiRequests {
	//region Basic

	public static ArrayList checkVersion() {
		try {
			JSONObject jsonReq = new JSONObject();
			// Both values are Java strings, so they are written as quoted JSON strings rather than
			// numbers.
			jsonReq.put("version", "03");
			jsonReq.put("clientType", "0");
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			// The failure shows up only in the printed stack trace. The null return is the
			// caller's only sign that no request was built. Every builder below ends with this
			// same catch.
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadSubTopics(CategoryInfo cate) {
		try {
			JSONObject jsonReq = new JSONObject();
			// A null cate throws NullPointerException here, and the catch turns that into a null
			// return. Builders that read fields of an argument object behave the same way.
			jsonReq.put("boardId", cate.id);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadBoardTopics(CategoryInfo cate, int type, String subTopicId, int page) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("boardId", cate.id);
			jsonReq.put("type", type);
			// With a null subTopicId, JSONObject.put removes the key instead of writing a JSON
			// null, so the request then has no subTopicId at all. Any null value put elsewhere in
			// this class is dropped the same way.
			jsonReq.put("subTopicId", subTopicId);
			jsonReq.put("page", page);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadPostReplies(Post post, boolean onlyPoster, boolean newestFirst, int page) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("postId", post.id);
			// The booleans go out as JSON true and false, not strings. For example, onlyPoster
			// true, newestFirst false and page 2 give isOnlyPoster true, isNew false and page 2.
			jsonReq.put("isOnlyPoster", onlyPoster);
			jsonReq.put("isNew", newestFirst);
			jsonReq.put("page", page);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//endregion

	//region Account

	public static ArrayList login(UserProfile user) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			// Both static fields are read when login is called, so whatever they hold at that
			// moment is what gets sent.
			jsonReq.put("clientUserId", TieniuApplication.channelId);
			jsonReq.put("channelId", TieniuApplication.versionName);
			jsonReq.put("clientType", "0");
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//endregion

	//region Exercise

	public static ArrayList loadUserPosts(UserProfile user, int page) {
		try {
			JSONObject jsonReq = new JSONObject();
			// No credentials are added, so this request carries only the target user's id and the
			// page.
			jsonReq.put("userId", user.id);
			jsonReq.put("page", page);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadExecRecord(UserProfile user, int topicId, int level) {
		try {
			JSONObject jsonReq = new JSONObject();
			// A null user is allowed here. Both credential keys are still sent, as empty strings,
			// so the request has the same keys as a signed-in one.
			if (user != null) {
				jsonReq.put("username", user.username);
				jsonReq.put("password", user.password);
			}
			else {
				jsonReq.put("username", "");
				jsonReq.put("password", "");
			}
			// The topicId argument fills execModelId, the key that modelId fills in the other
			// exercise builders.
			jsonReq.put("execModelId", topicId);
			jsonReq.put("level", level);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList submitExecItem(UserProfile user, int topicId, int itemId, int level) {
		try {
			JSONObject jsonReq = new JSONObject();
			// There is no null check on user in this builder. A null user throws here and the
			// method returns null.
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			jsonReq.put("execModelId", topicId);
			jsonReq.put("execItemId", itemId);
			jsonReq.put("level", level);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList updateExecItemOption(UserProfile user, int modelId, int itemId, int optionIndex, int group, int times) {
		try {
			JSONObject jsonReq = new JSONObject();
			// A null user gets the same empty-credential fallback as loadExecRecord. The rest of
			// the payload is sent either way.
			if (user != null) {
				jsonReq.put("username", user.username);
				jsonReq.put("password", user.password);
			}
			else {
				jsonReq.put("username", "");
				jsonReq.put("password", "");
			}
			jsonReq.put("execModelId", modelId);
			jsonReq.put("execItemId", itemId);
			// No level key is sent.
			jsonReq.put("optionIndex", optionIndex);
			jsonReq.put("group", group);
			jsonReq.put("times", times);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike updateExecItemOption, this builder needs a non-null user.
	 */
	public static ArrayList submitExecGroups(UserProfile user, int modelId, int itemId, int level, ArrayList groups, boolean isFinish) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			jsonReq.put("execModelId", modelId);
			jsonReq.put("execItemId", itemId);
			jsonReq.put("level", level);

			JSONArray jsonGroupArray = new JSONArray();
			// A null or empty list still sends execInfo, as an empty array.
			if (groups != null && groups.size() > 0) {
				// Groups are written in list order, index 0 first. An element that is not an
				// ExecGroup throws ClassCastException, which ends in a null return.
				for (int i = 0; i < groups.size(); i++) {
					ExecGroup group = (ExecGroup) groups.get(i);
					JSONObject jsonGroup = new JSONObject();
					jsonGroup.put("groupNum", group.groupNum);
					jsonGroup.put("times", group.times);
					// Each group becomes one object with two keys. For example, two groups give
					// execInfo as an array of two objects, each with groupNum and times.
					jsonGroupArray.put(jsonGroup);
				}
			}

			jsonReq.put("execInfo", jsonGroupArray);
			// isFinish is sent as a JSON boolean here, while submitTimingRecords sends a numeric
			// isFinish.
			jsonReq.put("isFinish", isFinish);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//endregion

	//region Notice

	public static ArrayList loadNoticeDetail(UserProfile user, MessageInfo notice) {
		try {
			JSONObject jsonReq = new JSONObject();
			if (user != null) {
				jsonReq.put("username", user.username);
				jsonReq.put("password", user.password);
			}
			else {
				jsonReq.put("username", "");
				jsonReq.put("password", "");
			}
			// The notice must be non-null even when user is null, or the builder returns null.
			jsonReq.put("noticeId", notice.id);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//endregion

	//region Post

	public static ArrayList loadPostDetail(UserProfile user, Post post) {
		try {
			JSONObject jsonReq = new JSONObject();
			// postId is read before the credentials, so a null post returns null whether or not a
			// user is given.
			jsonReq.put("postId", post.id);
			if (user != null) {
				jsonReq.put("username", user.username);
				jsonReq.put("password", user.password);
			}
			else {
				jsonReq.put("username", "");
				jsonReq.put("password", "");
			}
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//endregion

	public static ArrayList markSystemMessageRead(UserProfile user, SystemMessage message) {
		try {
			JSONObject jsonReq = new JSONObject();
			if (user != null) {
				jsonReq.put("username", user.username);
				jsonReq.put("password", user.password);
			}
			else {
				jsonReq.put("username", "");
				jsonReq.put("password", "");
			}
			// message must be non-null even when user is null.
			jsonReq.put("systemMsgId", message.id);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * admin supplies the credentials and user supplies the profile written under userInfo. Nothing
	 * here stops the same profile being passed as both.
	 */
	public static ArrayList updateUserInfo(UserProfile admin, UserProfile user) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", admin.username);
			jsonReq.put("password", admin.password);

			JSONObject jsonUser = new JSONObject();
			jsonUser.put("id", user.id);
			jsonUser.put("nickname", user.nickname);
			jsonUser.put("city", user.city);
			jsonUser.put("sex", user.gender);
			jsonUser.put("birthday", user.birthday);
			// headerImageContent is left out entirely when there is no avatar bitmap, not sent empty.
			if (user.avatarBitmap != null)
				jsonUser.put("headerImageContent", BitmapUtil.encodeBase64(user.avatarBitmap));
			jsonUser.put("signature", user.signature);

			// user.album must be non-null; a null list throws at size() and the method returns
			// null.
			JSONArray jsonAlbum = new JSONArray();
			// Every element of the album list must be a MediaInfo, or the cast throws and the
			// method returns null.
			for (int i = 0; i < user.album.size(); i++) {
				MediaInfo photo = (MediaInfo) user.album.get(i);
				JSONObject jsonPhoto = new JSONObject();
				jsonPhoto.put("id", photo.id);
				// Uploaded entries identify themselves by id and paths alone, which is why their
				// data string can be left empty.
				jsonPhoto.put("original_path", photo.path);
				// Only entries whose id is "0" (not uploaded yet) carry encoded bitmap data. All
				// other entries send an empty data string with their paths.
				if (photo.id.equals("0"))
					jsonPhoto.put("data", BitmapUtil.encodeBase64(photo.bitmap));
				else
					jsonPhoto.put("data", "");
				jsonPhoto.put("thumb_path", photo.thumbPath);
				jsonAlbum.put(jsonPhoto);
			}
			jsonUser.put("albumPicList", jsonAlbum);

			// homepageContent is left out when there is no background bitmap.
			if (user.backgroundBitmap != null)
				jsonUser.put("homepageContent", BitmapUtil.encodeBase64(user.backgroundBitmap));
			// Height, weight, partner and capacity are put with whatever type UserProfile holds
			// for them. A null one drops its key.
			jsonUser.put("height", user.height);
			jsonUser.put("weight", user.weight);
			jsonUser.put("partner", user.partner);
			jsonUser.put("capacity", user.currCapacity);
			// execObj is left out when it is null or empty.
			if (user.execObj != null && user.execObj.length() > 0)
				jsonUser.put("execObj", user.execObj);
			jsonUser.put("career", user.career);
			jsonUser.put("objCapacity", user.objCapacity);
			jsonUser.put("sportsStatus", user.sportsStatus);

			// userInfo is attached as a nested JSON object, so it is serialized as an object, not
			// as a quoted string.
			jsonReq.put("userInfo", jsonUser);

			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The user must be non-null; records may be null or empty, which sends an empty dataList.
	 */
	public static ArrayList submitTimingRecords(UserProfile user, ArrayList records, int elapse, int total, int itemId) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);

			JSONArray jsonConfigArray = new JSONArray();
			if (records != null && records.size() > 0) {
				// The loop runs from the last index down to 0, so dataList holds the records in
				// reverse order. For example, records A, B, C are sent as C, B, A.
				for (int i = records.size() - 1; i >= 0; i--) {
					WorkoutStats record = (WorkoutStats) records.get(i);
					JSONObject jsonRecord = new JSONObject();
					jsonRecord.put("times", record.times);
					jsonRecord.put("persistentSecond", record.persistentSecond);
					jsonRecord.put("pauseSecond", record.pauseSecond);
					jsonConfigArray.put(jsonRecord);
				}
			}

			jsonReq.put("dataList", jsonConfigArray);

			// elapse fills totalSecond and total fills objectSecond, and the same two values
			// decide isFinish below.
			jsonReq.put("totalSecond", elapse);
			jsonReq.put("objectSecond", total);
			jsonReq.put("execItemId", itemId);

			// Every branch below overwrites the starting 0. For example, elapse 50 and total 60
			// give 0, 60 and 60 give 1, and 75 and 60 give 2.
			int finishFlag = 0;
			if (elapse < total)
				finishFlag = 0;
			else if (elapse == total)
				finishFlag = 1;
			else
				finishFlag = 2;
			jsonReq.put("isFinish", finishFlag);

			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadExecSummary(String userId) {
		try {
			JSONObject jsonReq = new JSONObject();
			// The key is spelled userid, all lower case, while other builders use userId. JSON
			// keys are case-sensitive, so the two are different keys.
			jsonReq.put("userid", userId);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//region Search

	public static ArrayList searchPosts(String keyword, int page) {
		try {
			JSONObject jsonReq = new JSONObject();
			// The search keyword goes under content, the same key submitFeedback uses for its
			// text.
			jsonReq.put("content", keyword);
			jsonReq.put("page", page);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//endregion

	//region Setting

	public static ArrayList submitFeedback(String content, String contact) {
		try {
			JSONObject jsonReq = new JSONObject();
			// No credentials are sent. A null contact drops the contact key.
			jsonReq.put("content", content);
			jsonReq.put("contact", contact);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//endregion

	public static ArrayList registerUser(UserProfile user) {
		try {
			// Registration sends all fields flat at the top level, not nested under userInfo as
			// updateUserInfo does. It also sends no album, signature or background image.
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			jsonReq.put("nickname", user.nickname);
			// Registration always sends an empty headerImageContent.
			jsonReq.put("city", user.city);
			jsonReq.put("sex", user.gender);
			jsonReq.put("birthday", user.birthday);
			jsonReq.put("headerImageContent", "");
			jsonReq.put("height", user.height);
			jsonReq.put("weight", user.weight);
			jsonReq.put("partner", user.partner);
			jsonReq.put("capacity", user.currCapacity);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadNotices(UserProfile user, int page) {
		try {
			JSONObject jsonReq = new JSONObject();
			// A null user is allowed and gets empty credentials, so notices can be requested
			// without signing in.
			if (user != null) {
				jsonReq.put("username", user.username);
				jsonReq.put("password", user.password);
			}
			else {
				jsonReq.put("username", "");
				jsonReq.put("password", "");
			}
			jsonReq.put("page", page);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadExecItemInfo(UserProfile user, int modelId, int itemId, int level) {
		try {
			JSONObject jsonReq = new JSONObject();
			if (user != null) {
				jsonReq.put("username", user.username);
				jsonReq.put("password", user.password);
			}
			else {
				jsonReq.put("username", "");
				jsonReq.put("password", "");
			}
			// Same credential handling as loadExecRecord, but execItemId is also sent along with
			// execModelId and level.
			jsonReq.put("execModelId", modelId);
			jsonReq.put("execItemId", itemId);
			jsonReq.put("level", level);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList collectPost(UserProfile user, Post post) {
		try {
			JSONObject jsonReq = new JSONObject();
			// collectPost needs a non-null user and post; either being null ends in a null return.
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			jsonReq.put("postId", post.id);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadUserInfo(UserProfile user, UserProfile person) {
		try {
			JSONObject jsonReq = new JSONObject();
			// user is the viewer and may be null. person is the profile being looked up and must
			// be non-null.
			if (user != null) {
				jsonReq.put("username", user.username);
				jsonReq.put("password", user.password);
			}
			else {
				jsonReq.put("username", "");
				jsonReq.put("password", "");
			}
			jsonReq.put("userId", person.id);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList sendMessage(UserProfile user, String targetId, String message) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			// targetId is sent as given, with no check; a null one drops the userId key.
			jsonReq.put("userId", targetId);
			jsonReq.put("content", message);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadUserPageList(String userId, int page) {
		try {
			JSONObject jsonReq = new JSONObject();
			// No credentials are sent, unlike loadMessages, which sends the same userId and page
			// keys plus credentials.
			jsonReq.put("userId", userId);
			jsonReq.put("page", page);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadUnreadCount(UserProfile user) {
		try {
			JSONObject jsonReq = new JSONObject();
			// The request carries only the credentials, so it depends entirely on who is signed
			// in.
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadSystemMessages(UserProfile user, int page) {
		try {
			JSONObject jsonReq = new JSONObject();
			// A null user is allowed and gets empty credentials, the same as loadNotices.
			if (user != null) {
				jsonReq.put("username", user.username);
				jsonReq.put("password", user.password);
			}
			else {
				jsonReq.put("username", "");
				jsonReq.put("password", "");
			}
			jsonReq.put("page", page);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList updatePost(UserProfile user, Post post) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			JSONObject jsonArticle = new JSONObject();
			// Editing sends the post's own id and no boardId. publishPost sends boardId and no id.
			jsonArticle.put("id", post.id);
			jsonArticle.put("subTopicId", post.subTopicId);
			jsonArticle.put("title", post.name);
			jsonArticle.put("content", post.content);

			JSONArray jsonPictureArray = new JSONArray();
			// post.pictures must be non-null and hold only MediaInfo, or the builder returns null.
			for (int i = 0; i < post.pictures.size(); i++) {
				MediaInfo picture = (MediaInfo) post.pictures.get(i);
				JSONObject jsonPicture = new JSONObject();
				jsonPicture.put("id", picture.id);
				jsonPicture.put("original_path", picture.path);
				// Only pictures with id "0" (not uploaded yet) are encoded; the rest send empty
				// data.
				if (picture.id.equals("0"))
					jsonPicture.put("data", BitmapUtil.encodeBase64(picture.bitmap));
				else
					jsonPicture.put("data", "");
				// Unlike the album entries in updateUserInfo, each picture here also carries its
				// remark as intro.
				jsonPicture.put("intro", picture.remark);
				jsonPicture.put("thumb_path", picture.thumbPath);
				jsonPictureArray.put(jsonPicture);
			}
			jsonArticle.put("imageContentList", jsonPictureArray);

			// postContent is nested here as a JSON object, while publishPost sends it as a JSON
			// string.
			jsonReq.put("postContent", jsonArticle);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadTopList(String userId, int type) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("userId", userId);
			// No credentials are sent; the userId string and numeric type are the whole request.
			jsonReq.put("type", type);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadPersistentExecSummary(UserProfile user) {
		try {
			JSONObject jsonReq = new JSONObject();
			// The request carries only the credentials and needs a non-null user.
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadCommentMessages(UserProfile user, int page) {
		try {
			JSONObject jsonReq = new JSONObject();
			// Needs a non-null user; unlike loadSystemMessages, there is no empty-credential
			// fallback.
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			jsonReq.put("page", page);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadMyExecPlan(UserProfile user) {
		try {
			JSONObject jsonReq = new JSONObject();
			// Only credentials are sent; the plan is chosen by the user they identify.
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadAllMessages(UserProfile user, int page) {
		try {
			JSONObject jsonReq = new JSONObject();
			// Needs a non-null user; page is sent as a JSON number.
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			jsonReq.put("page", page);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadMainData(UserProfile user) {
		try {
			JSONObject jsonReq = new JSONObject();
			// Only credentials are sent; a null user ends in a null return.
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList deleteChatHistory(UserProfile user, String userId) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			// userId names the other party in the chat; the credentials name the user doing the
			// deleting.
			jsonReq.put("userId", userId);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList changePassword(UserProfile user, String oldPassword, String newPassword) {
		try {
			JSONObject jsonReq = new JSONObject();
			// user supplies only the username here; its stored password is not read.
			jsonReq.put("username", user.username);
			// The supplied old password fills the password key in place of the stored one.
			jsonReq.put("password", oldPassword);
			jsonReq.put("newPassword", newPassword);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList modifyExecPlan(UserProfile user, String planId, String capacity, String objCapacity) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			// planId, capacity and objCapacity are sent as strings here, while updateUserInfo
			// takes capacity from a UserProfile field.
			jsonReq.put("planId", planId);
			jsonReq.put("capacity", capacity);
			jsonReq.put("objCapacity", objCapacity);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList followUser(UserProfile user, String targetId, boolean follow) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			jsonReq.put("userId", targetId);
			// flag carries the follow argument as a JSON boolean, the same key for both following
			// and unfollowing.
			jsonReq.put("flag", follow);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList publishComment(UserProfile user, String postId, Comment comment) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);

			JSONObject jsonComment = new JSONObject();
			// postId comes from the argument, not from the comment object.
			jsonComment.put("postId", postId);
			// The pictures must all be MediaInfo.
			jsonComment.put("quoteId", comment.replyId);
			jsonComment.put("content", comment.content);

			JSONArray jsonPictureArray = new JSONArray();
			// comment.pictures must be non-null; an empty list sends an empty imageContentList.
			for (int i = 0; i < comment.pictures.size(); i++) {
				MediaInfo picture = (MediaInfo) comment.pictures.get(i);
				JSONObject jsonPicture = new JSONObject();
				// Every picture is encoded here with no id check, so each entry needs a bitmap.
				jsonPicture.put("data", BitmapUtil.encodeBase64(picture.bitmap));
				jsonPicture.put("intro", picture.remark);
				jsonPictureArray.put(jsonPicture);
			}
			jsonComment.put("imageContentList", jsonPictureArray);

			// The comment object is put as its string form, so commentContent is a quoted JSON
			// string inside the request, not a nested object.
			jsonReq.put("commentContent", jsonComment.toString());
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList publishPost(UserProfile user, String cateId, Post post) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);

			JSONObject jsonArticle = new JSONObject();
			jsonArticle.put("boardId", cateId);
			jsonArticle.put("subTopicId", post.subTopicId);
			jsonArticle.put("title", post.name);
			jsonArticle.put("content", post.content);

			JSONArray jsonPictureArray = new JSONArray();
			// The array is attached before it is filled. This works because the article is
			// serialized only after the loop, so every picture is included.
			jsonArticle.put("imageContentList", jsonPictureArray);
			for (int i = 0; i < post.pictures.size(); i++) {
				MediaInfo picture = (MediaInfo) post.pictures.get(i);
				JSONObject jsonPicture = new JSONObject();
				// Every picture is encoded regardless of id, so each picture needs a bitmap.
				jsonPicture.put("data", BitmapUtil.encodeBase64(picture.bitmap));
				jsonPicture.put("intro", picture.remark);
				jsonPictureArray.put(jsonPicture);
			}

			// Like commentContent, postContent is sent as a string, unlike updatePost, which nests
			// it as an object.
			jsonReq.put("postContent", jsonArticle.toString());
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ArrayList loadMessages(UserProfile user, String userId, int page) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("username", user.username);
			jsonReq.put("password", user.password);
			// userId picks the conversation partner and page picks which page of messages to load.
			jsonReq.put("userId", userId);
			jsonReq.put("page", page);
			return wrapParams(jsonReq.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// Wraps the JSON request body as the single "param" request parameter.
	private static ArrayList wrapParams(String jsonStr) {
		// Each call makes a new list, so a caller can add more parameters without affecting other
		// requests.
		ArrayList arrParams = new ArrayList();
		arrParams.add(new RequestParam("param", jsonStr));
		return arrParams;
	}
}
