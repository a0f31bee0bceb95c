/*
 * Parcelable pair of a deduction item's name and monthly amount, so lists of items can travel
 * between activities in intent extras.
 */
package com.tools.app.ui.tax

import android.os.Parcel
import android.os.Parcelable

/** A special-deduction item and its monthly amount in yuan. */
class TaxItem(val name: String, val amount: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written in this order, and createFromParcel must read them back in the same order.
        dest.writeString(name)
        dest.writeInt(amount)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks for.
     */
    companion object CREATOR : Parcelable.Creator<TaxItem> {
        override fun createFromParcel(source: Parcel): TaxItem = TaxItem(source.readString()!!, source.readInt())

        override fun newArray(size: Int): Array<TaxItem?> = arrayOfNulls(size)
    }
}
