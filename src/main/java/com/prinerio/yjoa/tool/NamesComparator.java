/*
 * Orders address-book entries and users by the first letter of the string
 * CharacterParser.getSelling returns for each name, with names whose letter is not A–Z placed
 * after all lettered names. Only MaillistContentInfo and User are compared; any other type
 * compares as equal.
 */
package com.prinerio.yjoa.tool;

import com.prinerio.yjoa.entity.MaillistContentInfo;
import com.prinerio.yjoa.entity.User;

import java.util.Comparator;

public class NamesComparator<T> implements Comparator<T> {
	private CharacterParser characterParser;
	
	public NamesComparator(CharacterParser characterParser)
	{
		this.characterParser = characterParser;
	}
	/**
	 * Upper-cases the first character of the converted name and keeps it only if it is A–Z,
	 * otherwise returns "#"; an empty converted string also gives "#".
	 */
	private String getSortLetters(String content) {
		String sortString = characterParser.getSelling(content);
		String sortLetters = "";
		if (sortString.length() > 0) {
			sortLetters = sortString.substring(0, 1).toUpperCase();
		}
		return  sortLetters.matches("[A-Z]") ? sortLetters.toUpperCase() : "#" ;
	}
    @Override
    public int compare(T lhs, T rhs) {
    	int r = 0;
    	if(lhs instanceof MaillistContentInfo)
    	{
    		MaillistContentInfo	o1 = (MaillistContentInfo)lhs;
    		MaillistContentInfo	o2 = (MaillistContentInfo)rhs;
		
    		if(getSortLetters(o1.getName()).equals(getSortLetters(o2.getName())))
    		{
    			r = 0;
    		}else if(getSortLetters(o1.getName()).equals("@") || getSortLetters(o2.getName()).equals("#"))
    		{
    			r = -1;
    		}else if(getSortLetters(o1.getName()).equals("#") || getSortLetters(o2.getName()).equals("@"))
    		{
    			r = 1;
    		}
    		else
    		{
    			r = getSortLetters(o1.getName()).compareTo(getSortLetters(o2.getName()));
    		}
    	}
    	else if(lhs instanceof User)
    	{
    		User	o1 = (User)lhs;
    		User	o2 = (User)rhs;
		
    		if(getSortLetters(o1.getName()).equals(getSortLetters(o2.getName()))){
    			r = 0;
    		}else if(getSortLetters(o1.getName()).equals("@") || getSortLetters(o2.getName()).equals("#")){
    			r = -1;
    		}else if(getSortLetters(o1.getName()).equals("#") || getSortLetters(o2.getName()).equals("@")){
    			r = 1;
    		}
    		else
    		{
    			r = getSortLetters(o1.getName()).compareTo(getSortLetters(o2.getName()));
    		}
    	}
    	
    	
            return r;
    }
     
	
}
