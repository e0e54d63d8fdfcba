/*
 * Thin wrappers that pass each number to a Utils formatter and decide what a missing or
 * unparseable input becomes. The Double versions turn null into "-", the String versions keep text
 * that is not a number as given, and only format(Float?) returns null for null. The two format
 * overloads are told apart only by parameter types: Double with Boolean, or Float?.
 */
package util

import com.common.util.Utils

/**
 * How the screens write prices, rates, values and changes; a missing value is "-".
 */
object PriceFormatter {
    /**
     * A price: two decimals above 1, four or eight below.
     */
    fun formatPrice(price: Double?): String = price?.let { Utils.getPriceValue(it) } ?: "-"

    /**
     * A price the server sent as text; text that is no number is kept as it is.
     */
    fun formatPrice(price: String): String = price.toDoubleOrNull()?.let { Utils.getPriceValue(it) } ?: price

    /**
     * A change in percent with its "%": "1.5%", "-1.23%", and "0.0%" for none.
     */
    fun formatChange(change: Double?): String = change?.let { Utils.formatUpAndDowNumber(it) } ?: "-"

    /**
     * A change in percent with its "%", a rise marked "+" when withFlag is set.
     */
    fun format(change: Double, withFlag: Boolean): String =
        if (withFlag) Utils.formatUpAndDowNumberWithFlag(change) else Utils.formatUpAndDowNumber(change)

    /**
     * A change in percent without its "%": "+1.23", "-1.23", "0.00".
     */
    fun formatRatio(change: Double): String = Utils.formatumberWithFlagNoPercent(change)

    /**
     * A rate (such as an APY) with two decimals at most.
     */
    fun format(rate: Float?): String? = rate?.let { Utils.formatNumberWithDigit(it.toDouble(), 2) }

    /**
     * Null gives an empty string, and text that is not a number comes back as it is. For example,
     * "n/a" stays "n/a", while "12.3456" goes to Utils with 2 digits.
     */
    fun formatRate(rate: String?): String = rate?.toDoubleOrNull()?.let { Utils.formatNumberWithDigit(it, 2) } ?: rate.orEmpty()

    /**
     * An amount (TVL, supply, what remains) in K or M.
     */
    fun formatValue(value: String?): String = value?.toDoubleOrNull()?.let { Utils.formatCoinNumber(it) } ?: value.orEmpty()
}
