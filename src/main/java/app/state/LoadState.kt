package app.state

/**
 * Loading states: Complete, Loading, Fail and End.
 */
enum class LoadState {
    Complete, Loading, Fail, End
}
