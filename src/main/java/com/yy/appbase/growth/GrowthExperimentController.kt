package com.yy.appbase.growth

import com.yy.framework.core.Environment
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager

/**
 * The controller that growth experiments run under: its environment gives them the Activity and
 * its windows, and its dialog link manager shows their dialogs in that Activity.
 */
class GrowthExperimentController(val environment: Environment?) {
    /**
     * Made on first use and kept after that. It is null when there is no environment, so callers
     * must handle null.
     */
    val dialogLinkManager: DialogLinkManager? by lazy {
        environment?.let { DialogLinkManager(it.context) }
    }
}
