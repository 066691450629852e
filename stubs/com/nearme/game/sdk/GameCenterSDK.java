// Stand-in for the game center SDK: the sign-in service is not rebuilt here. It signs in one local
// player, answers that player's age, shows a plain exit dialog and logs under the tag "GameCenterSDK".
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;

public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    /** Set by a test: the next login is refused. */
    public static boolean refuseNextLogin;

    private final int playerAge = 18;

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        if (refuseNextLogin) {
            refuseNextLogin = false;
            Log.i(TAG, "doLogin refused");
            callback.onFailure("login refused", 1004);
            return;
        }
        Log.i(TAG, "doLogin signed in");
        callback.onSuccess("local player");
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        Log.i(TAG, "doGetVerifiedInfo age " + playerAge);
        callback.onSuccess(String.valueOf(playerAge));
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        Log.i(TAG, "onExit");
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.exitGame();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void jumpLeisureSubject() {
        Log.i(TAG, "jumpLeisureSubject: more-games page asked for; the game center app is not on this device");
    }
}
