/*
 * Starts two threads that share a static list. ThreadOne appends 100 strings, while ThreadTwo
 * loops 100 times and prints each entry past globalIndex that has already been added, so it may
 * print fewer than 100.
 */
package com.sb.khutba.utils;

import java.util.ArrayList;

public class ThreadTestClass {

	static ArrayList<String> sList = new ArrayList<String>();
	static int globalIndex  = 0;
	
	public static void main(String arghs[]){
		ThreadOne t1 = new ThreadOne();
		ThreadTwo t2 = new ThreadTwo();
		
		
		t1.start();
		t2.start();
		
	}
	
	
	
	
	private static class ThreadOne extends Thread implements Runnable{
		
		int i = 0;
		
		@Override
		public void run() {
			while(i < 100){
				System.out.println("T : 1111111     :  "+ i++);
				sList.add("ADDED : "+i);
			}
		}
	}

	
	private static class ThreadTwo extends Thread implements Runnable{
		int i = 0;
		@Override
		public void run() {
			while(i < 100){
				System.out.println("T : 2222222     :  "+ i++);
				
				if(sList.size() > globalIndex){
					System.out.println("----------------T : :  "+ sList.get(globalIndex));
					globalIndex++;
				}
			}
		}
	}
}
