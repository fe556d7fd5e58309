/*
 * Event carrying whether the network is connected and a connection type string, both fixed at
 * construction.
 */
package bradetix.prs.goods.run.eventbus;

public class NetworkStateChanged {
    private boolean connected;
    private String connectionType;
    public NetworkStateChanged(boolean connected, String connectionType){
        this.connected=connected;
        this.connectionType=connectionType;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getConnectionType() {
        return connectionType;
    }
}
