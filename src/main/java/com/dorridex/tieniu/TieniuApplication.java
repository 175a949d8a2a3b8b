/*
 * Installs a crash handler when the application process starts, and keeps app-wide values as
 * public fields: static screen metrics, channel and version strings and one shared image loader,
 * plus per-instance draft text, page size, two volumes and the current data objects.
 */
package com.dorridex.tieniu;

import android.app.Application;

import com.dorridex.tieniu.data.CategoryInfo;
import com.dorridex.tieniu.data.ActionGuide;
import com.dorridex.tieniu.data.SetDescription;
import com.dorridex.tieniu.data.ExerciseData;
import com.dorridex.tieniu.data.MessageInfo;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.util.CrashHandler;
import com.dorridex.util.ImageLoader;

public class TieniuApplication extends Application {

    /**
     * Starts empty rather than null, so it can be read before any draft exists.
     */
    public String commentDraft = "";

    /**
     * Screen size and density start at these fixed defaults.
     */
    public static int screenWidth = 480;

    public static int screenHeight = 800;

    public static double density = 1;

    public int pageWidth = 100;

    public int pageHeight = 100;

    /** Volumes (0-100) of the exercise screen's count voices and of its background music. */
    public int numberVolume = 100;

    public int bgVolume = 100;

    /**
     * These objects stay null until something assigns them.
     */
    public UserProfile userProfile;
    public CategoryInfo categoryInfo;
    public Post post;
    public UserProfile otherUserProfile;
    public MessageInfo messageInfo;
    public ExerciseData exerciseData;
    public ActionGuide actionGuide;
    public SetDescription setDescription;

    public boolean initialized;

    public static String channelId = "1";

    public static String versionName = "1";

    /**
     * Created once when the class loads, and shared by all users of the class.
     */
    public static ImageLoader imageLoader = new ImageLoader();

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is given the application context, not this instance.
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
    }

}
