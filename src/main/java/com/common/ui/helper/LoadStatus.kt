package com.common.ui.helper

enum class LoadStatus {
    LOADING, //加载中
    REFRESH, //下拉刷新
    ERROR, //加载异常 如无网络
    LOAD_MORE,//加载更多
    LOAD_END,//加载结束
    NONE,
    ERROR_REFRESH,//刷新失败
    ERROR_GO_NEXT_PAGE,//加载更多失败
}
