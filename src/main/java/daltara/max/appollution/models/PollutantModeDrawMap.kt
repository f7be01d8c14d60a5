package daltara.max.appollution.models

/** The map drawing mode that a mode menu is built for. */
class PollutantModeDrawMap
