/*
 * One parsed TV dictionary entry: name, type and literal phrases, set once in the constructor;
 * getLiterals returns the stored array itself.
 */
package com.obvotix.maic.xmlfiles;

public class TVCommand {
	private final String name;
	private final String type;
	private final String[] literals;
	
	public TVCommand(String name, String type, String[] literals) {
		this.name = name;
		this.type = type;
		this.literals = literals;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getType() {
		return this.type;
	}
	
	public String[] getLiterals(){
		return this.literals;
	}
}
