// Stand-in for the MyCard payment SDK's connection settings (a payment service not reached here): the
// order's game, realm, character and key fields; what the game does not set stays unset.
package tw.com.mycard.libraries;

public class Connection {
    public String Game_ID;
    public String Realm_ID;
    public String Realm_Name;
    public String Character_ID;
    public String Character_Name;
    public String CompanySecurityKey;
    public boolean showDebugger;
    public boolean isTestServer;

    public void changeRealm(String realmId, String realmName) {
        Realm_ID = realmId;
        Realm_Name = realmName;
    }

    public void changeCharacter(String characterId, String characterName) {
        Character_ID = characterId;
        Character_Name = characterName;
    }
}
