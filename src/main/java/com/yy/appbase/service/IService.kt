package com.yy.appbase.service

/**
 * Marker of a service that the app's service manager hands out.
 */
interface IService
