package com.pelvimex;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Calendar;

/**
 * Supplies three event pages: the current month and the two months after it.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    /**
     * This field is never assigned; the manager is passed to the superclass instead.
     */
    private FragmentManager mFragmentManager;

    public MyPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        
    }

   
    /**
     * The dates are recomputed on every call, so a page built after midnight on a month boundary
     * uses the new month.
     */
    @Override
    public Fragment getItem(int position) {
    	
    	// On récupère le mois et l'année en cours
    				 Calendar cal = Calendar.getInstance();
    				 // The year is shortened to its last two digits, so 2025 becomes "25".
    				 String yearToday=Integer.toString(cal.get(Calendar.YEAR));
    				 // Calendar.MONTH is zero-based, so +1 gives the displayed month. In March
    				 // (MONTH 2) the three pages are "03", "04" and "05".
    				 String monthToday=Integer.toString((cal.get(Calendar.MONTH))+1);
    				 String monthNext = Integer.toString((cal.get(Calendar.MONTH))+2);
    				 String monthPlus = Integer.toString((cal.get(Calendar.MONTH))+3);
    				 
    				 // Récup que des 2 numero de l'année
    				 yearToday = yearToday.substring(2);
    				 
    				 //On vérifie la longueur sinon on ajoute un zero de remplissage
    				if(monthToday.length()==1){
    					// Pads single-digit months so they are always two characters, for example
    					// 4 becomes "04".
    					monthToday = "0"+monthToday;
    				}
    				if(monthNext.length()==1){
    					monthNext = "0"+monthNext;
    				}
    				if(monthPlus.length()==1){
    					monthPlus = "0"+monthPlus;
    				}
    				
    				// Années des deux mois suivants, l'année en cours par défaut
    				String yearNextString = yearToday;
    				// Both following months default to the current year; only the November and
    				// December branches move them to the next year.
    				String yearPlusString = yearToday;
    				 
    				// On verifie sil est rendu en novembre
    					if (monthToday.equals("11")){
    						//le troisième mois tombe en janvier de l'année suivante
    						yearPlusString=Integer.toString(cal.get(Calendar.YEAR)+1);
    						// Récup que des 2 numero de l'année
    						yearPlusString = yearPlusString.substring(2);
    						// In November, +3 would give 13, so the third page becomes January of
    						// the next year.
    						monthPlus = "01";
    					}
    					
    				// On verifie sil est rendu en décembre
    					if (monthToday.equals("12")){
    						//le mois suivant tombe en janvier de l'année suivante
    						yearNextString=Integer.toString(cal.get(Calendar.YEAR)+1);
    						// Récup que des 2 numero de l'année
    						yearNextString = yearNextString.substring(2);
    						// In December, +2 and +3 would give 13 and 14, so the pages become
    						// January and February of the next year.
    						monthNext = "01";
    						
    						//le troisième mois tombe en février de l'année suivante
    						yearPlusString=Integer.toString(cal.get(Calendar.YEAR)+1);
    						// Récup que des 2 numero de l'année
    						yearPlusString = yearPlusString.substring(2);
    						monthPlus = "02";
    					}
        switch (position) {
            // Mois en cours
            case 0:
            	return EventFragment.newInstance(yearToday,monthToday);
            // Mois suivant
            case 1:
                return EventFragment.newInstance(yearNextString,monthNext);
            
            // Dans deux mois
            case 2:
            	return EventFragment.newInstance(yearPlusString,monthPlus);
            
           
            // Positions beyond 2 never occur while getCount returns 3; they fall back to the
            // current month.
            default:
                return EventFragment.newInstance(yearToday,monthToday);
        }
        
       
    }

    @Override
    public int getCount() {
        return 3;
    }
}
