package com.yy.framework.core

import android.content.Context
import com.yy.framework.core.ui.AbstractWindowManager

/**
 * What a controller works in: the Activity's context and the manager of its windows.
 */
class Environment(val context: Context, val windowManager: AbstractWindowManager?)
