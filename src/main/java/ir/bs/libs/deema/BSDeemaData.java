/*
 * Read-only wrapper exposing one SDK Data item's ID and description to B4A; the no-argument
 * constructor leaves the item null, so the getters then throw.
 */
package ir.bs.libs.deema;

import agency.deema.sdk.Data;

import anywheresoftware.b4a.BA;

@BA.ShortName("BSDeemaData")
public class BSDeemaData {

    public BSDeemaData() {
        data = null;
    }

    public BSDeemaData(Data data) {
        this.data = data;
    }

    private final Data data;

    public String getID(){
        return data.getId();
    }

    public String getDescription(){
        return data.getDescription();
    }
}
