// Stands in for the pull-to-refresh library's ILoadingLayout: the app's own copy of that interface
// (views/pulltorefresh/ILoadingLayout) supplies the members.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout extends com.cyroria.tongshi.views.pulltorefresh.ILoadingLayout {
}
