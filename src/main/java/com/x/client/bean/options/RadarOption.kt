/*
 * Describes a radar chart configuration as nested Kotlin data classes that Gson maps to and from
 * JSON, with each property bound to a key of the same name. Title, tooltip, legend, radar and
 * series hang off RadarOption, and Series holds named Data points with lists of numbers. Every
 * constructor parameter has a default, so Kotlin generates a no-argument constructor and Gson
 * keeps these defaults for any key missing from the input.
 */
package com.x.client.bean.options

import com.google.gson.annotations.SerializedName

data class RadarOption(
    @SerializedName("title")
    var title: Title? = Title(),
    @SerializedName("tooltip")
    var tooltip: Tooltip? = Tooltip(),
    @SerializedName("legend")
    var legend: Legend? = Legend(),
    @SerializedName("radar")
    var radar: Radar? = Radar(),
    @SerializedName("series")
    var series: List<Series>? = listOf()
) {
    data class Radar(
        @SerializedName("name")
        var name: Name? = Name(),
        @SerializedName("indicator")
        var indicator: List<Indicator>? = listOf()
    ) {
        /**
         * One named radar entry; when the key is absent, max stays 0 and name stays empty.
         */
        data class Indicator(
            @SerializedName("name")
            var name: String? = "",
            @SerializedName("max")
            var max: Int? = 0
        )

        data class Name(
            @SerializedName("textStyle")
            var textStyle: TextStyle? = TextStyle(),
            var color:String? = "#333",
            var fontSize:Int? = 30
        ) {
            data class TextStyle(
                @SerializedName("color")
                var color: String? = "",
                @SerializedName("backgroundColor")
                var backgroundColor: String? = "",
                @SerializedName("borderRadius")
                var borderRadius: Int? = 0,
                @SerializedName("padding")
                var padding: List<Int>? = listOf()
            )
        }
    }

    data class Series(
        @SerializedName("name")
        var name: String? = "",
        @SerializedName("type")
        var type: String? = "",
        @SerializedName("data")
        var data: List<Data>? = listOf(),
        @SerializedName("areaStyle")
        var areaStyle: AreaStyle? = AreaStyle(),
        var label: Label? = Label()
    ) {
        /**
         * Series.Label and Data.Label are separate types: a series label defaults to font size 30,
         * while a data label defaults to 12 and is hidden.
         */
        data class Label(
            var fontSize:Int? = 30
        )
        data class AreaStyle(
            var normal: Normal? = Normal()
        ) {
            data class Normal(
                var color: String? = "#ff6816",
                var opacity: Double? = 0.6
            )
        }

        data class Data(
            @SerializedName("value")
            var value: List<Double>? = listOf(),
            @SerializedName("name")
            var name: String? = "",
            var label: Label? = Label()
        ) {
            data class Label(
                var show:Boolean = false,
                var fontSize:Int? = 12,
                var color: String? = "#333"
            )
        }


    }

    data class Legend(
        @SerializedName("data")
        var `data`: List<String>? = listOf()
    )

    data class Title(
        @SerializedName("text")
        var text: String? = ""
    )

    /**
     * trigger and formatter default to null, so Gson with default settings leaves them out when
     * serializing.
     */
    data class Tooltip(
        @SerializedName("trigger")
        var trigger: String? = null,
        @SerializedName("formatter")
        var formatter: String? = null,
        @SerializedName("show")
        var show: Boolean? = false,
        var textStyle: TextStyle? = TextStyle()
    ) {
        /**
         * These fields are non-nullable and default to "normal" and 27.
         */
        data class TextStyle(
            var fontStyle: String = "normal",
            var fontSize: Int = 27
        )
    }
}
