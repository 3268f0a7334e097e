package com.yy.appbase.http.duplicator;

import com.yy.grace.singlerequest.metric.UniqueRequestMetric;

/** The app's metric of merged identical requests, handed to Grace. */
public class GracePreventDuplicatorMetricImpl implements UniqueRequestMetric {
}
