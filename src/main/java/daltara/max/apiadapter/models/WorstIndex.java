package daltara.max.apiadapter.models;

/** The worst index of an entry: its value (-9999 when there is none) and the colour it shows in. */
public class WorstIndex {
    private double indexValue;
    private String color;

    public double getIndexValue() {
        return indexValue;
    }

    public int getIndexValueInt() {
        return (int) Math.round(indexValue);
    }

    public String getColor() {
        return color;
    }
}
