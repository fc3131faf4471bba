package com.facebook;

/**
 * Stand-in for the Facebook SDK's UI lifecycle helper: only a field's type.
 */
public class UiLifecycleHelper
{
}
