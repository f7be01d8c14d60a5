package daltara.max.appollution.models

/** A measure ("madad") offered in a mode menu: its id, its label and an optional extra text. */
data class Madad(val id: Int, val name: String, val extra: String? = null)
