package com.vellalix.common.base;

/**
 * Common parent of the presenters; each presenter keeps its own context and activity.
 */
public class BasePresenter {
}
