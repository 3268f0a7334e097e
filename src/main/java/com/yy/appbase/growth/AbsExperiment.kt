/*
 * Base for growth experiments that react to where the user is in the app. Context, activity,
 * windows and dialogs come through an optional GrowthExperimentController, and the context falls
 * back to the application context. registerWindowChange attaches one WindowPageChangeListener as a
 * global window monitor and as an observer of the home service's page state, and binds KVO to the
 * home service's play tab data. These feed the onWindowPageChanged and onPlayTabChanged hooks, and
 * the tracked play tab feeds the isHome checks. unregisterWindowChange undoes these registrations.
 */
package com.yy.appbase.growth

import android.app.Activity
import android.content.Context
import android.os.Message
import androidx.lifecycle.Observer
import com.yy.appbase.common.Callback
import com.yy.appbase.constant.WindowNameDef
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.home.IHomeService
import com.yy.appbase.service.home.IMainPageState
import com.yy.appbase.service.home.PageType
import com.yy.appbase.service.home.PlayTabData
import com.yy.appbase.service.home.PlayTabType
import com.yy.base.env.RuntimeContext
import com.yy.base.event.kvo.KvoEventIntent
import com.yy.base.event.kvo.KvoMethodAnnotation
import com.yy.base.event.kvo.KvoSource
import com.yy.base.event.kvo.helper.KvoBinder
import com.yy.base.logger.MLog
import com.yy.framework.core.Notification
import com.yy.framework.core.ui.AbstractWindow
import com.yy.framework.core.ui.AbstractWindowManager
import com.yy.framework.core.ui.DefaultWindow
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager

abstract class AbsExperiment : BaseGrowth() {

    /**
     * Lazy, so the listener is built on first use and the same instance is later removed. Building
     * it reads the current window name and asks the home service for the page type.
     */
    private val mWindowChangeListener by lazy { WindowPageChangeListener(this) }

    private var mController : GrowthExperimentController? = null
    private var mCreator: AbsExperimentCreator? = null

    private var mMock = false
    abstract fun onNotify(notification: Notification)
    abstract fun onMessage(msg: Message)
    abstract fun onMessageSync(msg: Message): Any?

    fun setMock(mock: Boolean) {
        MLog.debug(mTag, "setMock: $mock")
        mMock = mock
    }

    fun isMock(): Boolean {
        // Mock mode needs all three conditions, so setMock(true) has no effect outside a local,
        // debuggable build.
        return mMock && RuntimeContext.isLocalBuild() && RuntimeContext.sIsDebuggable
    }

    fun setCreator(creator: AbsExperimentCreator) {
        mCreator = creator
    }

    /**
     * The creator is released before the subclass cleanup in onRecycle runs.
     */
    fun recycle(){
        MLog.info(mTag, "recycle experiment")
        mCreator?.recycle()
        onRecycle()
    }

    protected abstract fun onRecycle()

    fun setController(controller: GrowthExperimentController?): AbsExperiment {
        mController = controller
        return this
    }

    fun getController(): GrowthExperimentController? {
        return mController
    }

    fun getContext(): Context {
        return mController?.environment?.context ?: RuntimeContext.sApplicationContext
    }

    fun getActivity(): Activity? {
        // Returns null when there is no controller or when the environment context is not an
        // Activity.
        return mController?.environment?.context as? Activity
    }

    fun getCurrentWindow(): AbstractWindow? {
        return mController?.environment?.windowManager?.currentWindow
    }

    fun getDialogLinkManager(): DialogLinkManager? {
        return mController?.dialogLinkManager
    }

    fun getWindowManager(): AbstractWindowManager? {
        return mController?.environment?.windowManager
    }

    private fun isHomeTargetTab(tabName: String): Boolean {
        // The current window name goes through getNewNameIfHomeTab before it is compared with tab
        // keys such as "HomePageNew#Play".
        return WindowNameDef.getNewNameIfHomeTab(getCurrentWindow()?.name) == tabName
    }

    /**
     * 在首页的任意位置
     */
    protected fun isHome(): Boolean {
        return WindowNameDef.isHomePage(getCurrentWindow()?.name)
    }

    /**
     * 首页今日游戏/游戏
     */
    protected fun isHomeGame(): Boolean {
        // mLastPlayTab changes only through the KVO binding set up in registerWindowChange. Until
        // then it is null, so this check and the party and live checks return false.
        return isHomeTargetTab("HomePageNew#Play")
                && (mLastPlayTab == PlayTabType.TODAY || mLastPlayTab == PlayTabType.GAME)
    }

    /**
     * 首页论坛
     */
    protected fun isHomeBbs(): Boolean {
        return isHomeTargetTab("HomePageNew#Disccover")
    }

    /**
     * 首页频道/语音房
     */
    protected fun isHomeChannel(): Boolean {
        // Counts the party and live sub-tabs of Play as channel, as well as the Channel tab
        // itself.
        return isHomeParty() || isHomeLive() || isHomeTargetTab("HomePageNew#Channel")
    }

    /**
     * 首页语音房
     */
    protected fun isHomeParty(): Boolean {
        return isHomeTargetTab("HomePageNew#Play")
                && mLastPlayTab == PlayTabType.PARTY
    }

    /**
     * 首页直播
     */
    protected fun isHomeLive(): Boolean {
        return isHomeTargetTab("HomePageNew#Play")
                && mLastPlayTab == PlayTabType.LIVE
    }

    /**
     * 首页聊天
     */
    protected fun isHomeChat(): Boolean {
        return isHomeTargetTab("HomePageNew#Chat")
    }

    /**
     * 首页我的
     */
    protected fun isHomeMine(): Boolean {
        return isHomeTargetTab("HomePageNew#Mine")
    }

    protected fun registerWindowChange() {
        MLog.debug(mTag, "registerWindowChange")
        DefaultWindow.addGlobalMonitor(mWindowChangeListener)
        // observeForever is not tied to a lifecycle, so the listener keeps receiving page states
        // until unregisterWindowChange removes it. The KVO binding is made only when the home
        // service returns play data.
        ServiceManagerProxy.getServiceManager()?.observeService(IHomeService::class.java, object : Callback<IHomeService> {
            override fun onResponse(homeService: IHomeService) {
                homeService.currentPageState().observeForever(mWindowChangeListener)

                playTabData = homeService.playData
                if(playTabData != null){
                    kvoBinder.singleBindSourceTo(playTabData as KvoSource)
                }
            }
        })
    }

    protected fun unregisterWindowChange() {
        MLog.debug(mTag, "unregisterWindowChange")
        DefaultWindow.removeGlobalMonitor(mWindowChangeListener)
        // Removal also waits for the service callback, so it takes effect whenever the home
        // service becomes available.
        ServiceManagerProxy.getServiceManager()?.observeService(IHomeService::class.java, object : Callback<IHomeService> {
            override fun onResponse(homeService: IHomeService) {
                homeService.currentPageState().removeObserver(mWindowChangeListener)
            }
        })

        // KVO connections are cleared only if play data was bound. playTabData itself is left set.
        if(playTabData != null){
            kvoBinder.clearAllKvoConnections()
        }
    }

    /**
     * 页面监听
     */
    open protected fun onWindowPageChanged(lastWindow: String?, newWindow: String?,
                                           lastPage: PageType?, newPage: PageType?) {
        MLog.debug(mTag, "onWindowPageChanged lastW: $lastWindow, newW: $newWindow, lastP: $lastPage, newP: $newPage")
    }

    private var playTabData: PlayTabData? = null
    private val kvoBinder = KvoBinder(this)



    private var mLastPlayTab: PlayTabType? = null
    // 游戏 tab监听
    @KvoMethodAnnotation(name = "tab", sourceClass = PlayTabData::class)
    private fun onPlayTabChanged(data: KvoEventIntent) {
        // Tab events with a null tab are ignored. The window is passed as both last and new
        // because only the tab changed.
        val newTab = (data.source() as PlayTabData).tab
        if(newTab != null){
            onPlayTabChanged(mWindowChangeListener.mLastWindow, mWindowChangeListener.mLastWindow,
                    mLastPlayTab, newTab)
            // Updated after the hook, so the hook receives the old tab as lastPage. For example,
            // switching from GAME to PARTY calls the hook with GAME and then PARTY.
            mLastPlayTab = newTab
        }
    }

    /**
     * 游戏页面监听
     */
    open protected fun onPlayTabChanged(lastWindow: String?, newWindow: String?,
                                        lastPage: PlayTabType?, newPage: PlayTabType?) {
        MLog.debug(mTag, "onPlayTabChanged lastW: $lastWindow, newW: $newWindow, lastP: $lastPage, newP: $newPage")
    }

    class WindowPageChangeListener(private val mExperiment: AbsExperiment)
        : DefaultWindow.IGlobalWindowMonitor, Observer<IMainPageState> {

        /**
         * Assigned in the init block from the experiment's current window.
         */
        var mLastWindow: String?
        private var mLastMainPage: PageType? = null

        override fun onShown(window: DefaultWindow?) {
            // Fires only when the window name differs. The main page type is passed unchanged as
            // both last and new.
            if (mLastWindow != window?.name) {
                mExperiment.onWindowPageChanged(mLastWindow, window?.name, mLastMainPage, mLastMainPage)
                mLastWindow = window?.name
            }
        }

        override fun onChanged(pageState: IMainPageState?) {
            // Null states and repeats of the current page type are ignored. If no window name was
            // known yet, the current one is read first so the hook gets a window.
            if (pageState != null && mLastMainPage != pageState.getType()) {
                if (mLastWindow == null) {
                    mLastWindow = mExperiment.getCurrentWindow()?.name
                }
                mExperiment.onWindowPageChanged(mLastWindow, mLastWindow, mLastMainPage, pageState.getType())
                mLastMainPage = pageState.getType()
            }
        }

        init {
            mLastWindow = mExperiment.getCurrentWindow()?.name
            ServiceManagerProxy.getServiceManager()?.observeService(IHomeService::class.java, object : Callback<IHomeService> {
                override fun onResponse(homeService: IHomeService) {
                    // The page type is seeded only if onChanged has not already set it. Because of
                    // this, a first page state with the same type as the seed does not trigger the
                    // hook.
                    if (mLastMainPage == null) {
                        mLastMainPage = homeService.getCurrentPageType()
                    }
                }
            })
        }
    }
}
