/*
 * Checks that an AbsExperiment subclass gets window/page and play-tab change callbacks once
 * registerWindowChange has run, even though IHomeService is registered only afterwards. It also
 * checks that the callbacks stop after unregisterWindowChange. The test drives changes through a
 * real AbstractWindowManager, a MutableLiveData page state and a PlayTabData. WatchingExperiment
 * turns each callback into a string, and one final assertion compares the whole ordered list.
 */
package com.yy.appbase.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.yy.appbase.service.ServiceManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.home.IHomeService;
import com.yy.appbase.service.home.IMainPageState;
import com.yy.appbase.service.home.PageType;
import com.yy.appbase.service.home.PlayTabData;
import com.yy.appbase.service.home.PlayTabType;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.ui.AbstractWindowManager;
import com.yy.framework.core.ui.DefaultWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsExperimentTest {

    @After
    public void tearDown() {
        // ServiceManagerProxy holds its ServiceManager statically, so it is cleared here to keep
        // this test's services out of later tests.
        ServiceManagerProxy.setup(null);
    }

    /** An experiment as the app's growth features write them. */
    static class WatchingExperiment extends AbsExperiment {
        /**
         * Each change callback appends one string here, so the final assertion checks both which
         * callbacks fired and their order.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onNotify(Notification notification) {
        }

        @Override
        public void onMessage(Message msg) {
        }

        @Override
        public Object onMessageSync(Message msg) {
            return null;
        }

        @Override
        protected void onRecycle() {
        }

        @Override
        protected void onWindowPageChanged(String lastWindow, String newWindow, PageType lastPage, PageType newPage) {
            // Produces entries such as "HomePageNew#Chat>HomePageNew#Play CHAT>CHAT", with the
            // window pair first and the page pair second.
            events.add(lastWindow + ">" + newWindow + " " + lastPage + ">" + newPage);
        }

        @Override
        protected void onPlayTabChanged(String lastWindow, String newWindow, PlayTabType lastTab, PlayTabType newTab) {
            events.add("tab " + lastTab + ">" + newTab);
        }
    }

    @Test
    public void windowPageAndPlayTabChangesReachTheExperimentWhileRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        // Framework code reads the application from this static field, so it must be set before
        // any window or service is built.
        RuntimeContext.sApplicationContext = app;
        ServiceManager serviceManager = new ServiceManager();
        ServiceManagerProxy.setup(serviceManager);
        AbstractWindowManager windowManager = new AbstractWindowManager(new FrameLayout(app));
        // The Chat window is on the stack before registration, which is why the first expected
        // event starts from "HomePageNew#Chat".
        windowManager.pushWindow(new DefaultWindow(app, "HomePageNew#Chat"));
        // IMainPageState is given as a lambda whose single method supplies the type that
        // getCurrentPageType below reads through getType().
        MutableLiveData<IMainPageState> pageState = new MutableLiveData<>(() -> PageType.CHAT);
        PlayTabData playData = new PlayTabData();
        WatchingExperiment experiment = new WatchingExperiment();
        experiment.setController(new GrowthExperimentController(new Environment(app, windowManager)));

        // Registration happens while IHomeService is still absent; the expected events show the
        // experiment still picks up page and tab changes once the service appears.
        experiment.registerWindowChange();
        // the home module registers its service after the experiment asked for it
        serviceManager.setService(IHomeService.class, new IHomeService() {
            @Override
            public LiveData<IMainPageState> currentPageState() {
                return pageState;
            }

            @Override
            public PlayTabData getPlayData() {
                return playData;
            }

            @Override
            public PageType getCurrentPageType() {
                return pageState.getValue().getType();
            }
        });
        // The window change is reported while the page state is still CHAT, giving the expected
        // "Chat>Play CHAT>CHAT".
        windowManager.pushWindow(new DefaultWindow(app, "HomePageNew#Play"));
        pageState.setValue(() -> PageType.PLAY);
        // The second PLAY value repeats the first, and the expected list holds only one
        // "CHAT>PLAY" entry, so a repeated page type produces no extra event.
        pageState.setValue(() -> PageType.PLAY);
        // The first tab change reports null as the previous tab, giving "tab null>PARTY".
        playData.setTab(PlayTabType.PARTY);
        // With the page on PLAY and the tab on PARTY, isHomeParty holds; once the tab moves to
        // GAME, isHomeGame holds and isHomeParty no longer does.
        assertTrue(experiment.isHomeParty());
        playData.setTab(PlayTabType.GAME);
        assertTrue(experiment.isHomeGame());
        assertFalse(experiment.isHomeParty());

        // After unregistering, the window push, page change and tab change below add nothing, so
        // the list still ends with the four entries recorded while registered.
        experiment.unregisterWindowChange();
        windowManager.pushWindow(new DefaultWindow(app, "HomePageNew#Mine"));
        pageState.setValue(() -> PageType.MINE);
        playData.setTab(PlayTabType.LIVE);
        assertEquals(Arrays.asList(
                "HomePageNew#Chat>HomePageNew#Play CHAT>CHAT",
                "HomePageNew#Play>HomePageNew#Play CHAT>PLAY",
                "tab null>PARTY",
                "tab PARTY>GAME"), experiment.events);
    }
}
