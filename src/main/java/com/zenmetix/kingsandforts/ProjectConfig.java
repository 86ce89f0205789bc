/*
 * Holds one public constant: the address of a leader-list web service.
 */
package com.zenmetix.kingsandforts;

public class ProjectConfig {
    public static final String MAIN_URL = "http://indianleader.fortsapp.example/web_services/all_indian_leader.php";


}
