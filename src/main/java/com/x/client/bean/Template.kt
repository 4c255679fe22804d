/*
 * Holds one saved car-search template and turns it into display text, selector positions and a
 * CarStateBus filter. Price, mileage and car age each come from a nullable from/to pair and share
 * one range-to-label rule. The data getter builds on those labels and collects all set filters as
 * a flat tag list. The list-joining getters flatten the config and environ lists into comma
 * strings, and the companion function copies the scalar fields onto a CarStateBus.
 */
package com.x.client.bean

data class Template(
    var templateCarAgeFrom: Int? = null,
    var templateCarAgeTo: Int? = null,
    var templateCarTypeId: Int? = null,
    var templateCarTypeName: String? = null,
    var provinceId: String? = null,
    var templateCityId: String? = null,
    var templateCityName: String? = null,
    var templateConfigId: String? = null,
    var templateConfigIdList: ArrayList<String> = arrayListOf(),
    var templateConfigName: String? = null,
    var templateConfigNameList: ArrayList<String> = arrayListOf(),
    var templateEnviron: String? = null,
    var templateEnvironList: ArrayList<String> = arrayListOf(),
    var templateGearbox: String? = null,
    var templateId: String? = null,
    var templateMileageFrom: Int? = null,
    var templateMileageTo: Int? = null,
    var templateOutColor: String? = null,
    var templatePriceFrom: Int? = null,
    var templatePriceTo: Int? = null,
    var templateSeriesId: String? = null,
    var templateSeriesName: String? = null,
    var templateBrandId: String? = null,
    var templateBrandName: String? = null,
    var userId: String? = null,


    ) {
    /**
     * With both bounds set, from=5 and to=10 give "5-10万". With only a lower bound the label ends
     * in "以上", and with only an upper bound in "以内". With neither it is "不限", which data treats as
     * "no filter".
     */
    val price: String
        get() = if (templatePriceFrom != null) {
            if (templatePriceTo != null) {
                "$templatePriceFrom-${templatePriceTo}万"
            } else {
                "${templatePriceFrom}万以上"
            }
        } else if (templatePriceTo != null) {
            "${templatePriceTo}万以内"
        } else {
            "不限"
        }
    /**
     * Follows the same four cases as price, with the "万公里" unit; from=3 and to=6 give "3-6万公里".
     */
    val mileage: String
        get() = if (templateMileageFrom != null) {
            if (templateMileageTo != null) {
                "$templateMileageFrom-${templateMileageTo}万公里"
            } else {
                "${templateMileageFrom}万公里以上"
            }
        } else if (templateMileageTo != null) {
            "${templateMileageTo}万公里以内"
        } else {
            "不限"
        }
    /**
     * Follows the same four cases with the "年" unit; only from=2 gives "2年以上".
     */
    val carAge: String
        get() = if (templateCarAgeFrom != null) {
            if (templateCarAgeTo != null) {
                "$templateCarAgeFrom-${templateCarAgeTo}年"
            } else {
                "${templateCarAgeFrom}年以上"
            }
        } else if (templateCarAgeTo != null) {
            "${templateCarAgeTo}年以内"
        } else {
            "不限"
        }

    // Index positions of the range bounds on the selection scale
    val carAgeLeft: Int
        get() = when (templateCarAgeFrom) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            10 -> 6
            null -> 0
            else -> 7
        }
    /**
     * Unlike carAgeLeft, a missing upper bound maps to the top index 7 and an unlisted value maps
     * to 0. So to=10 gives 6 and to=7 gives 0.
     */
    val carAgeRight: Int
        get() = when (templateCarAgeTo) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            10 -> 6
            null -> 7
            else -> 0
        }
    /**
     * Only the values 1, 3, 6 and 10 land on positions 1 to 4; for example to=6 gives 3. A null
     * upper bound sits at the far end, 5, and any other value falls to 0.
     */
    val mileageRight: Int
        get() = when (templateMileageTo) {
            1 -> 1
            3 -> 2
            6 -> 3
            10 -> 4
            null -> 5
            else -> 0
        }
    /**
     * This is the reverse of mileageRight: a null lower bound sits at 0 and an unlisted value at
     * 5, so from=10 gives 4 and from=8 gives 5.
     */
    val mileageLeft: Int
        get() = when (templateMileageFrom) {
            1 -> 1
            3 -> 2
            6 -> 3
            10 -> 4
            null -> 0
            else -> 5
        }
    val data: ArrayList<String>
        get() {
            // A fresh list is built on each access, so changes made to it are not kept on the
            // template.
            val data = arrayListOf<String>()
            if (!templateCarTypeName.isNullOrBlank()) {
                // Each comma-separated piece becomes its own tag, so "A,B" adds two entries. The
                // text fields are added in a fixed order ahead of the range labels.
                templateCarTypeName!!.split(",").let { data.addAll(it) }
            }
            if (!templateCityName.isNullOrBlank()) {
                templateCityName!!.split(",").let { data.addAll(it) }
            }
            if (!templateConfigName.isNullOrBlank()) {
                templateConfigName!!.split(",").let { data.addAll(it) }
            }
            if (!templateEnviron.isNullOrBlank()) {
                templateEnviron!!.split(",").let { data.addAll(it) }
            }
            if (!templateGearbox.isNullOrBlank()) {
                templateGearbox!!.split(",").let { data.addAll(it) }
            }
            if (!templateOutColor.isNullOrBlank()) {
                templateOutColor!!.split(",").let { data.addAll(it) }
            }
            if (!templateSeriesName.isNullOrBlank()) {
                templateSeriesName!!.split(",").let { data.addAll(it) }
            }
            // Comparing against the "不限" label means a range is only tagged when at least one of
            // its bounds is set.
            if (price != "不限") {
                data.add(price)
            }
            if (carAge != "不限") {
                data.add(carAge)
            }
            if (mileage != "不限") {
                data.add(mileage)
            }
            return data
        }

    /**
     * The list's toString gives "[a, b]", and stripping the brackets and spaces yields "a,b". A
     * leading empty element gives "[, b]", which becomes ",b", so the first comma is dropped.
     * Spaces inside the names are removed as well.
     */
    val confName: String get() {
        val confName = templateConfigNameList.toString()
            .replace("[", "")
            .replace("]", "")
            .replace(" ", "")
        return if (confName.startsWith(",")) {
            confName.substring(1)
        } else {
            confName
        }
    }

    /**
     * Uses the same bracket and space stripping as confName, but without the leading-comma trim,
     * so ["1","2"] gives "1,2".
     */
    val confId: String get() {
        return templateConfigIdList.toString()
            .replace("[", "")
            .replace("]", "")
            .replace(" ", "")
    }

    val environ: String get() {
        return templateEnvironList.toString()
            .replace("[", "")
            .replace("]", "")
            .replace(" ", "")
    }

    companion object {

        /**
         * This copies single-value fields only; the config ids, config names and the list forms
         * are not copied, and environ takes the templateEnviron string. Series and brand ids are
         * parsed with toInt, which throws NumberFormatException on non-numeric text.
         */
        fun applyToCarStateBus(carStateBus: CarStateBus, template: Template) {
            carStateBus.apply {
                fromCarAge = template.templateCarAgeFrom
                toCarAge = template.templateCarAgeTo
                carTypeId = template.templateCarTypeId
                carTypeName = template.templateCarTypeName
                provinceId = template.provinceId
                cityId = template.templateCityId
                cityName = template.templateCityName
                environ = template.templateEnviron
                fromMileage = template.templateMileageFrom
                toMileage = template.templateMileageTo
                carOutColor = template.templateOutColor
                fromRetailPrice = template.templatePriceFrom
                toRetailPrice = template.templatePriceTo
                seriesId = if (template.templateSeriesId != null) {
                    template.templateSeriesId!!.toInt()
                } else {
                    null
                }
                seriesName = template.templateSeriesName
                brandId = if (template.templateBrandId != null) {
                    template.templateBrandId!!.toInt()
                } else {
                    null
                }
                brandName = template.templateBrandName
            }
        }
    }
}
