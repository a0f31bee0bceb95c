package app.location.tracking

import rx.Observable
import rx.Subscription
import java.util.concurrent.TimeUnit

/** Lets through the first item, then drops the items of the following window. */
fun <T> Observable<T>.ぱはぱぼめめめぱ(windowDuration: Long, unit: TimeUnit): Observable<T> =
    throttleFirst(windowDuration, unit)

fun <T> Observable<T>.はめぼぱめ(onNext: (T) -> Unit): Subscription = subscribe { onNext(it) }
