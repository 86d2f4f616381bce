/*
 * Builds an engineering test screen that shows device, plugin, ad SDK and signing details and lets
 * a tester flip debug preferences, copy identifiers, swap the device UDID, show an ad by id and
 * open test web pages. The constructor inflates the layout, wires each click and switch listener
 * to this object and sets each switch from its stored preference. Clicks go to onClick, and
 * switches go to toggleToOn and toggleToOff, which write the matching AppPrefs key and pass the
 * same value to SwitchSettings. A download listener, registered only while attached, copies
 * download state into a status text.
 */
package com.mimetec.app.setting

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.pelteno.prompt.PromptUtil
import com.pelteno.view.SwitchView
import com.mimetec.app.R
import com.mimetec.app.ad.BbAdSdkController
import com.mimetec.app.ad.outer.BbAdManager
import com.mimetec.app.ad.outer.BbAdParamsObj
import com.mimetec.app.global.Global
import com.mimetec.app.global.GlobalPrefs
import com.mimetec.app.webview.WebViewLauncher
import com.umeng.commonsdk.UMConfigure
import core.AppContext
import core.AppPaths
import core.AppPrefs
import core.DeviceIds
import download.DownloadListener
import download.DownloadTask
import kotlinx.android.synthetic.main.enigneer_model_layout.view.*
import org.json.JSONObject
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.CommonUtils
import logger.Logger
import plugin.DownloadManager
import plugin.PluginManager
import config.SwitchSettings
import devtools.DebugTools
import java.io.File

/**
 * <功能描述>测试入口
 */
class EngineerModelLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener, SwitchView.OnStateChangedListener {

    /**
     * Each callback replaces the status text with the latest state; onCancel leaves the text as it
     * is, so a cancelled download keeps showing its last state.
     */
    private val downloadListener = object : DownloadListener {
        override fun onWaiting(task: DownloadTask?) {
            id_setting_downloadInfo.text = "等待中"
        }

        override fun onStart(task: DownloadTask?) {
            id_setting_downloadInfo.text = "开始"
        }

        override fun onProgress(task: DownloadTask?, size: Long, fileSize: Long) {
            // Long arithmetic, multiplied before dividing so small progress isn't truncated to 0:
            // size 512 of fileSize 2048 gives 51200 / 2048 = 25. A fileSize of 0 (not known yet)
            // shows 0.
            id_setting_downloadInfo.text = "下载中 (" + (if (fileSize > 0) 100 * size / fileSize else 0L) + ")%"
        }

        override fun onCancel(task: DownloadTask?) {}

        override fun onError(task: DownloadTask?, errorCode: Int) {
            id_setting_downloadInfo.text = "下载出错 $errorCode"
        }

        override fun onComplete(task: DownloadTask?) {
            id_setting_downloadInfo.text = "下载完成"
        }
    }

    init {
        // The inflated layout is added as a child of this view, and the synthetic view references
        // below are looked up through this view, so they can only be used after this line.
        LayoutInflater.from(context).inflate(R.layout.enigneer_model_layout, null).also { addView(it) }
        id_setting_umeng.setOnClickListener(this)
        id_setting_umeng_test.setOnClickListener(this)
        id_setting_reward.setOnClickListener(this)
        switch_https.setOnStateChangedListener(this)
        switch_debug.setOnStateChangedListener(this)
        switch_encryption.setOnStateChangedListener(this)
        switch_global.setOnStateChangedListener(this)
        switch_test_env.setOnStateChangedListener(this)
        id_setting_lottery.setOnClickListener(this)
        id_setting_wallet.setOnClickListener(this)
        id_setting_wx_wallet.setOnClickListener(this)
        md5_txt.setOnClickListener(this)
        switch_jump_reward.setOnStateChangedListener(this)

        reset_uuid_tx.setOnClickListener(this)
        revert_uuid_tx.setOnClickListener(this)
        deviceid_txt.setOnClickListener(this)

        // Switch states come from the same keys the toggle handlers write, so the screen shows the
        // last choice; each defaults to off when its key is missing.
        switch_https.setOpened(AppPrefs.get().getBoolean("kg_not_use_https", false))
        switch_debug.setOpened(AppPrefs.get().getBoolean("debug_mode", false))
        switch_encryption.setOpened(AppPrefs.get().getBoolean("Net_encryption_toggle", false))
        switch_test_env.setOpened(AppPrefs.get().getBoolean("test_env_switch", false))
        // The global switch is the inverse case: it reads as on when the stored ad string is
        // empty, which is what turning it on writes.
        switch_global.setOpened(TextUtils.isEmpty(GlobalPrefs.get().getString("bobo_game_reward_video_ad", "")))
        switch_jump_reward.setOpened(AppPrefs.get().getBoolean("test_jump_reward", false))

        val channelSd = "channel.data"
        val targetChannelSd = AppPaths.dataDir() + channelSd
        val cpid_path = File(targetChannelSd)
        // Diagnostic text built from several device identifiers and the path of channel.data under
        // the app data directory; the file itself is not read here.
        val pcidTip = " pcid : " + com.mimetec.app.util.DeviceInfo.pcid(context) + " \n  pcid2 : " + com.mimetec.app.util.DeviceInfo.pcid2(context) + " \n  pcid for sdcard : " + com.mimetec.app.util.DeviceInfo.pcidSdcard(context) + " \n  sdcard : ${cpid_path.path}" + " \n  px : " + DeviceIds.px() + " \n\n\n"

        val plug = PluginManager.get().getVersion("cha")

        id_setting_sdkversion.text = pcidTip + "gamePlugin : $plug \n\n" + BbAdSdkController.getInstance().info()

        // The backup UDID is written only by the revert click. With no backup the label has no
        // tag; otherwise the current UDID is tagged original when it equals the backup and random
        // when it differs, for example after reset_uuid_tx.
        val uuid = AppPrefs.get().getString("engineer_mode_back_up_uuid", null)
        if (TextUtils.isEmpty(uuid)) {
            deviceid_txt.text = "设备UDID : " + DeviceIds.udid(context)
        } else {
            if (DeviceIds.udid(context) == uuid) {
                deviceid_txt.text = "设备UDID（原始）: " + DeviceIds.udid(context)
            } else {
                deviceid_txt.text = "设备UDID（随机）: " + DeviceIds.udid(context)
            }
        }
        // Package name, signing MD5 and SHA1 fingerprint share one label, so tapping md5_txt
        // copies all three lines.
        val signature = CommonUtils.getSignature(Global.getGlobalContext(), Global.getGlobalContext().packageName)
        val shaSignature = CommonUtils.getCertificateSHA1Fingerprint(Global.getGlobalContext())
        md5_txt.text = Global.getGlobalContext().packageName + " \n" +

                "MD5 : " + signature + " \n" +
                "SHA1 : " + shaSignature
    }

    // Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so listener
    // callbacks don't write to views after the layout leaves the window, and start again when it
    // is attached again.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DownloadManager.get().register(downloadListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DownloadManager.get().unregister(downloadListener)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Throws from the click handler with nothing to catch it, so tapping this item ends
            // the app with that message.
            R.id.id_setting_umeng -> throw IllegalStateException("only test for umeng")
            // The first two entries of the returned array go out as device_id and mac; any
            // failure, including a shorter array, is caught and only printed, and no prompt is
            // shown.
            R.id.id_setting_umeng_test -> try {
                val deviceInfo = UMConfigure.getTestDeviceInfo(Global.getGlobalContext())
                val jsonObject = JSONObject()
                jsonObject.put("device_id", deviceInfo[0])
                jsonObject.put("mac", deviceInfo[1])
                CommonUtils.copyWordsToClipboard(context!!, jsonObject.toString())
                PromptUtil.get().show(Global.getGlobalContext(), "复制成功,可以去粘贴了")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.id_setting_reward -> {
                // Empty or non-numeric text shows nothing.
                val adId: Int = enginnner_reward_show_edittxt.text.toString().toIntOrNull() ?: return
                // context is cast to Activity, so this layout must live in an Activity; the three
                // web page items below rely on the same cast.
                BbAdManager.instance().showAd(context as Activity, BbAdParamsObj(adId, 1000), null)
            }
            R.id.reset_uuid_tx -> {
                // Randomizing leaves the stored backup UDID as it was, so when this layout is
                // built again the label still reads random.
                DeviceIds.randomize(context)
                deviceid_txt.text = "设备UDID（随机）: " + DeviceIds.udid(context)
            }
            R.id.revert_uuid_tx -> {
                // The restored UDID is then saved as the backup, so the constructor later finds a
                // match and labels it original.
                DeviceIds.resetOriginal()
                deviceid_txt.text = "设备UDID（原始）: " + DeviceIds.udid(context)
                AppPrefs.get().putString("engineer_mode_back_up_uuid", DeviceIds.udid(context))
            }
            R.id.deviceid_txt -> {
                // Copies the whole label, prefix included, not just the UDID.
                CommonUtils.copyWordsToClipboard(context!!, deviceid_txt.text.toString())
                PromptUtil.get().show(context, "复制成功,可以去粘贴了")
            }

            R.id.md5_txt -> {
                CommonUtils.copyWordsToClipboard(context!!, md5_txt.text.toString())
                PromptUtil.get().show(context, "复制成功,可以去粘贴了")
            }

            R.id.id_setting_lottery -> {
                WebViewLauncher.Builder(context as Activity).setUrl("http://203.0.113.10:8888/game/pintu/turntablev2.html").setFlag(false).setMode(0).build().launch()
            }
            R.id.id_setting_wallet -> {
                WebViewLauncher.Builder(context as Activity).setUrl("http://203.0.113.10:8888/game/pintu/wallet.html").setFlag(false).setMode(0).build().launch()
            }
            R.id.id_setting_wx_wallet -> {
                WebViewLauncher.Builder(context as Activity).setUrl("http://203.0.113.10:8888/game/zlzq/withdraw/index.html").setFlag(false).setMode(0).build().launch()
            }

            else -> {
            }
        }
    }

    /**
     * Each matching branch writes false to the preference the constructor reads back and to the
     * matching SwitchSettings setter; the debug switch also turns off DebugLog, Logger and
     * DebugTools.
     */
    override fun toggleToOff(view: View?) {
        if (view is SwitchView) {
            view.setOpened(false)
            if (view.id == R.id.switch_https) {
                AppPrefs.get().putBoolean("kg_not_use_https", false)
                SwitchSettings.setHttps(false)
            }
            if (view.id == R.id.switch_encryption) {
                AppPrefs.get().putBoolean("Net_encryption_toggle", false)
                SwitchSettings.setEncryption(false)
            }
            if (view.id == R.id.switch_debug) {
                AppPrefs.get().putBoolean("debug_mode", false)
                SwitchSettings.setDebug(false)
                DebugLog.setIsDebug(false)
                Logger.enable(false)
                DebugTools.enable(false)
            }
            if (view.id == R.id.switch_test_env) {
                AppPrefs.get().putBoolean("test_env_switch", false)
                SwitchSettings.setTestEnv(false)
            }
            if (view.id == R.id.switch_jump_reward) {
                AppPrefs.get().putBoolean("test_jump_reward", false)
                SwitchSettings.setJumpReward(false)
            }
            // Every switch except the global one shows the closed prompt. Turning the global
            // switch off writes no preference here and shows the restart prompt instead.
            if (view.id != R.id.switch_global) {
                PromptUtil.get().show(AppContext.get(), "已关闭")
            } else if (view.id != R.id.switch_debug) {
                PromptUtil.get().show(AppContext.get(), "重启app生效")
            }

        }
    }

    override fun toggleToOn(view: View?) {
        if (view is SwitchView) {
            view.setOpened(true)
            if (view.id == R.id.switch_https) {
                AppPrefs.get().putBoolean("kg_not_use_https", true)
                SwitchSettings.setHttps(true)
            }
            if (view.id == R.id.switch_encryption) {
                AppPrefs.get().putBoolean("Net_encryption_toggle", true)
                SwitchSettings.setEncryption(true)
            }
            // Along with the preference, debug mode turns on the same three logging and tool
            // switches that toggleToOff turns off.
            if (view.id == R.id.switch_debug) {
                AppPrefs.get().putBoolean("debug_mode", true)
                SwitchSettings.setDebug(true)
                DebugLog.setIsDebug(true)
                Logger.enable(true)
                DebugTools.enable(true)
            }

            if (view.id == R.id.switch_test_env) {
                AppPrefs.get().putBoolean("test_env_switch", true)
                SwitchSettings.setTestEnv(true)
            }
            if (view.id == R.id.switch_jump_reward) {
                AppPrefs.get().putBoolean("test_jump_reward", true)
                SwitchSettings.setJumpReward(true)
            }

            // Clearing the stored ad string is what makes the constructor show this switch as on;
            // the prompt says the change holds only for the current launch.
            if (view.id == R.id.switch_global) {

                GlobalPrefs.get().putString("bobo_game_reward_video_ad", "")
                PromptUtil.get().show(AppContext.get(), "注意：仅对本次启动生效")
            } else if (view.id != R.id.switch_debug) {
                PromptUtil.get().show(AppContext.get(), "重启app生效")
            }
        }
    }

}
