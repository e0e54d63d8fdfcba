package annotation

/**
 * Marks a field the app fills in itself: the APIs' Gson neither reads nor writes it.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class LocalField
