package ad.flow.startup.state

/** State of the startup (splash) screen. */
object ActivityState {
    /** Id of the startup ad space; AdLogicModel.isStartup reads it too. */
    private const val STARTUP_AD_ID = 52L

    fun getStartupAdId(): Long = STARTUP_AD_ID
}
